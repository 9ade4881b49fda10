/*
 * Encrypts and decrypts strings with AES under a key hashed from a text key, and returns Base64
 * text. Both directions build a fresh Cipher through cipher, so an instance holds no state and its
 * methods can be called in any order.
 */
package com.zallenor.asuswebstorage.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived from a text key (MD5 of its UTF-8 bytes). The same text and key always
 * give the same Base64 output, since account settings are looked up by the encrypted user id.
 */
public class EncryptUtility {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * A null key or null text gives null, and so does any cipher failure, after its stack trace is
	 * printed.
	 */
	public String encryptByAES(String key, String text) {
		if (key == null || text == null) {
			return null;
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the text is not something encryptByAES made with this key. Line breaks
	 * around the Base64 text are ignored.
	 */
	public String decryptByAES(String key, String text) {
		if (key == null || text == null) {
			return null;
		}
		try {
			// A malformed Base64 string throws IllegalArgumentException, and a wrong key or a
			// damaged block fails the padding check; both give null.
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		// MD5 always yields 16 bytes, so any text key becomes an AES-128 key. A 3-character key
		// and a 40-character key both give 16 bytes.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}
}
