/*
 * Checks whether a string looks like an email address using one loose, case-insensitive pattern.
 */
package com.sa.church.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {

	public static int minCharLimit = 3;

	public static boolean IsValidEmailAddress(String emailAddress) {

		String pattern = ".+@.+\\.[a-z]+";
		Pattern patternObj = Pattern.compile(pattern,
				Pattern.CASE_INSENSITIVE);
		Matcher m = patternObj.matcher(emailAddress);
		return m.matches();
	}
}
