/*
 * Turns numbers from the server into display values: text to float, usage percentage, and byte
 * counts as sized text.
 */
package com.zallenor.asuswebstorage.utility;

import java.text.DecimalFormat;

public class UnitConversionUtil {
	/**
	 * Units stop at TB, so 2048 TB stays "2048 TB".
	 */
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * 0 for a text that is not a number.
	 */
	public static float stringToFloatFunction(String value) {
		try {
			// trim allows surrounding spaces; a null value throws NullPointerException, which is
			// not caught.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * used as a percentage of total; 0 when total is not positive.
	 */
	public static float getUsedRateFunction(float used, float total) {
		// Used 25 of 200 gives 12.5.
		return total > 0 ? used * 100f / total : 0f;
	}

	public static String getFileSizeFormatFunction(long bytes) {
		return getFileSizeFormatFunction((float) bytes);
	}

	/**
	 * A size in bytes in the largest unit that keeps it at 1 or more, with up to two decimals:
	 * 1536 gives "1.5 KB".
	 */
	public static String getFileSizeFormatFunction(float bytes) {
		int unit = 0;
		while (bytes >= 1024 && unit < UNITS.length - 1) {
			bytes /= 1024;
			unit++;
		}
		// "0.##" drops trailing zeros, so 1024 gives "1 KB" and 1000 gives "1000 B"; DecimalFormat
		// follows the default locale's decimal separator.
		return new DecimalFormat("0.##").format(bytes) + " " + UNITS[unit];
	}
}
