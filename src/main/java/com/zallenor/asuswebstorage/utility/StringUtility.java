/*
 * Offers a null-safe emptiness test for strings.
 */
package com.zallenor.asuswebstorage.utility;

public class StringUtility {

	/**
	 * True for null or "". A blank string such as " " is not empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
