/*
 * Turns a byte array into lowercase hexadecimal text.
 */
package com.zallenor.utils;

public class ByteUtils {

	/**
	 * Two lowercase hex digits per byte, high nibble first, as MD5.encode writes them.
	 */
	public static String getHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking after the shift drops the sign bits of a negative byte. For example,
			// (byte)0xA5 gives 'a', then '5'.
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}
}
