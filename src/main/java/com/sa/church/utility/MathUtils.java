package com.sa.church.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MathUtils {

	/**
	 * @return a double value between 9 and 9.75, rounded to two decimals
	 */
	public static double generateDouble() {

		// "#.00" keeps exactly two decimals and drops a leading zero, so 0.5 formats as ".50"; the
		// point is always ".", which Double.valueOf reads back.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Math.random() is in [0, 1), so the raw value is in [9, 9.75); rounding to two decimals
		// can still produce 9.75.
		double generatedValue = 9 + (Math.random() * 0.75);
		return Double.valueOf(df.format(generatedValue));
	}

	/**
	 * @param from
	 *            : lower limit
	 * @param to
	 *            : upper limit
	 * @return double value between from and to, rounded to two decimals
	 */
	public static double generateDouble(double from, double to) {

		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Equal bounds are rejected as well as reversed ones.
		if (to > from) {
			double generatedValue = from
					+ (Math.random() * (to - from));
			return Double.valueOf(df.format(generatedValue));
		}else{
			throw new IllegalArgumentException("to must biger than from");
		}

	}

	/**
	 * @param from
	 *            : lower limit
	 * @param to
	 *            : upper limit
	 * @return integer value from from (inclusive) to to (exclusive)
	 */
	public static int generateInt(int from, int to) {

		if (to > from) {
			// The cast truncates, so from 2 to 5 yields 2, 3 or 4, never 5.
			int generatedValue = (int) (Math.random() * (to - from) + from);
			return generatedValue;
		}else{
			throw new IllegalArgumentException("to must biger than from");
		}
	}

	

}
