/*
 * Writes debug messages to the Android log under one fixed tag, in debug builds only.
 */
package com.sa.church.utility;

import android.util.Log;

import play.shore.thechurchofjesuschrist.BuildConfig;

public class LogUtils {

	private static final String TAG = "ChurchApp";

	/**
	 * Debug trace; release builds log nothing.
	 */
	public static void trace(String message) {
		if (BuildConfig.DEBUG)
			Log.d(TAG, message);
	}
}
