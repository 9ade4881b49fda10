/*
 * One static method that AES-encrypts a string under the key in ApiCookies.progKey and returns
 * Base64 text.
 */
package com.zallenor.asuswebstorage.utility;

import android.util.Base64;

import net.obmevia.aws.api.entity.ApiCookies;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the launch payload of the online office page with the program key that the service
 * shares with the app.
 */
public class AESEncryptUtility {

	/**
	 * AES/ECB/PKCS5Padding with the program key's UTF-8 bytes, zero-padded or cut to 16 bytes;
	 * returns the Base64 text, or null when encryption fails.
	 */
	public static String AESBase64encode(String text) {
		try {
			// Arrays.copyOf always yields exactly 16 bytes, an AES-128 key: a 10-byte key gains
			// six zero bytes, and a 20-byte key loses its last four.
			byte[] key = Arrays.copyOf(ApiCookies.progKey.getBytes(StandardCharsets.UTF_8), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// PKCS5 padding rounds up to whole 16-byte blocks, so 5 bytes of text give 16 bytes
			// and 24 Base64 characters; NO_WRAP keeps the result on one line. A null text throws
			// NullPointerException, which the catch does not take.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
