/*
 * One static call per value, and each call gets its own Cipher, so calls share no state; a null
 * data or key throws NullPointerException from getBytes.
 */
package net.obmevia.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES for request fields, e.g. the symmetrypwd element of a token request. The result is
 * Base64 (standard alphabet, no line breaks) of DESede/ECB/PKCS5Padding over the UTF-8 bytes of the
 * data, the same form as the provision element of AccumulatePrivilegeRequest. The key is the UTF-8
 * bytes of the key string, padded with zero bytes or cut to the 24 bytes DESede takes.
 */
public class DESedeEncoder {

	public static String encryptThreeDESECB(String data, String key) throws GeneralSecurityException {
		// A 10-byte key gets 14 zero bytes appended, and a 30-byte key loses its last 6.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		// Padding rounds up to 8-byte blocks: 5 bytes encrypt to 8 (12 Base64 characters), and 8
		// bytes encrypt to 16 (24 characters).
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return java.util.Base64.getEncoder().encodeToString(encrypted);
	}
}
