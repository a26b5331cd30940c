package com.sa.church.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies the whole input to the output; neither stream is closed here.
	 */
	public static void copyFileToDevice(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		// read gives -1 at the end of the stream; with a non-empty buffer it never gives 0.
		while ((length = input.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
	}
}
