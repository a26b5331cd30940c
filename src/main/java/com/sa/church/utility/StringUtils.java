package com.sa.church.utility;

public class StringUtils {

	/**
	 * @return true for null or a string of no characters; a string of spaces is not empty
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * Joins the values with the separator between them, e.g. {"3","4"} and "," give "3,4".
	 */
	public static String join(String[] values, String separator) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				joined.append(separator);
			joined.append(values[i]);
		}
		return joined.toString();
	}
}
