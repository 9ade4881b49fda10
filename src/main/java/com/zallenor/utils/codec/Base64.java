/*
 * Encodes and decodes Base64 text through the JDK codec, with a strict decoder and a MIME decoder
 * that tolerates stray characters.
 */
package com.zallenor.utils.codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 with the standard alphabet and "=" padding, without line breaks, over java.util.Base64.
 */
public class Base64 {

	/**
	 * Strict: throws IllegalArgumentException on any character outside the alphabet.
	 */
	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}

	/**
	 * For server values: line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decodeFast(String data) {
		// The MIME decoder ignores characters outside the alphabet, so a value wrapped with CRLF
		// every 76 characters still decodes.
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Encodes the UTF-8 bytes of the text.
	 */
	public static String encodeToBase64String(String data) {
		// Fixing UTF-8 gives the same output on platforms whose default charsets differ.
		return encodeToString(data.getBytes(StandardCharsets.UTF_8));
	}

	public static String encodeToBase64String(String data, String charsetName) throws UnsupportedEncodingException {
		// An unknown charsetName throws UnsupportedEncodingException instead of falling back to a
		// default.
		return encodeToString(data.getBytes(charsetName));
	}

	public static byte[] encodeToByte(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
