/*
 * encodeToFile and decodeFromFile share one layout: the writer puts a fresh IV before the
 * ciphertext, and the reader splits it off again under the same KEY and TRANSFORMATION. Failures
 * print a stack trace and come back as false or null.
 */
package net.obmevia.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES file encryption for the saved ApiConfig. A file holds a random 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext. The key is an app-internal constant, so the file is not plain
 * text on the device; it is not a secret from someone holding the app.
 */
public class SimpleAES {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * SecretKeySpec for AES needs 16, 24 or 32 bytes; any other length makes init throw
	 * InvalidKeyException, which is reported as false or null.
	 */
	private static final byte[] KEY = "aws.apiconfig.k1".getBytes();

	private static final int IV_LENGTH = 16;

	/**
	 * Returns false when the data is null or the file cannot be written.
	 */
	public static boolean encodeToFile(byte[] data, File file) {
		if (data == null || file == null) {
			return false;
		}
		byte[] iv = new byte[IV_LENGTH];
		// A new IV per write makes equal data give different files.
		new SecureRandom().nextBytes(iv);
		try (OutputStream out = new FileOutputStream(file)) {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			out.write(iv);
			// The ciphertext rounds up to 16-byte blocks: 20 bytes of data give 32 bytes here, a
			// 48-byte file.
			out.write(cipher.doFinal(data));
			return true;
		} catch (IOException | GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the decrypted text in the platform default charset, the one setToFile encodes with,
	 * or null when the file is missing, unreadable or not written by encodeToFile.
	 */
	public static String decodeFromFile(File file) {
		// A file of 16 bytes or less holds no ciphertext, so it is refused unread.
		if (file == null || !file.isFile() || file.length() <= IV_LENGTH) {
			return null;
		}
		byte[] content = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int read = 0;
			// read may return fewer bytes than asked, hence the loop; -1 means the file ended
			// early.
			while (read < content.length) {
				int n = in.read(content, read, content.length - read);
				if (n < 0) {
					return null;
				}
				read += n;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
					new IvParameterSpec(content, 0, IV_LENGTH));
			// A wrong key or damaged data usually fails the padding check with
			// BadPaddingException, which is returned as null.
			return new String(cipher.doFinal(content, IV_LENGTH, content.length - IV_LENGTH));
		} catch (IOException | GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
