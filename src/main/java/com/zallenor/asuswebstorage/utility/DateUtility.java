/*
 * Shared date patterns, plus a helper that formats epoch milliseconds with one of them.
 */
package com.zallenor.asuswebstorage.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the app. File names of captures use DATE_AND_TIME_NOT_SYMBOL, e.g.
 * "20240131235959".
 */
public class DateUtility {
	/**
	 * Locale.US keeps the digits ASCII whatever the device language. The time zone is the default
	 * one in effect when the class loads.
	 */
	public static final SimpleDateFormat DATE_AND_TIME_NOT_SYMBOL = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	public static final SimpleDateFormat DATE_AND_TIME_DASH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Formats a time in milliseconds since the epoch, in the device's time zone.
	 */
	public static String LongTimeConvertToDateString(SimpleDateFormat format, long time) {
		return format.format(new Date(time));
	}
}
