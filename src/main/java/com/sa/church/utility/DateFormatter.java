/*
 * Holds one shared pattern string for dates with time to the second.
 */
package com.sa.church.utility;

public class DateFormatter {

	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
}
