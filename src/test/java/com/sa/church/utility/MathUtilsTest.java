/*
 * Checks that MathUtils' random doubles stay within their ranges under the German default locale,
 * then restores the previous locale so later tests are unaffected.
 */
package com.sa.church.utility;

import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class MathUtilsTest {

	@Test
	public void randomValuesAreMadeWhereTheDecimalSeparatorIsAComma() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			double value = MathUtils.generateDouble();
			assertTrue(value >= 9 && value <= 9.75);
			value = MathUtils.generateDouble(1, 2);
			assertTrue(value >= 1 && value <= 2);
		} finally {
			Locale.setDefault(saved);
		}
	}
}
