/*
 * Returns the MD5 digest of a string as lowercase hex: its ISO-8859-1 bytes are hashed and each
 * digest byte becomes two hex digits, giving 32 characters.
 */
package net.obmevia.utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String encode(String data) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		try {
			// ISO-8859-1 encodes each char as one byte, so the string length equals the byte count
			// passed.
			md.update(data.getBytes("iso-8859-1"), 0, data.length());
		} catch (UnsupportedEncodingException ex1) {
			ex1.printStackTrace();
		}

		return convertToHex(md.digest());
	}

	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();

		// high nibble first, then low nibble, as lowercase hex digits
		for (int i = 0; i < data.length; i++) {
			// Masking with 0x0F drops sign-extended bits: byte 0xAF gives k 10 then 15, appended
			// as 'a' and 'f'.
			for (int j = 0, k = (data[i] >>> 4) & 0x0F; j < 2; j++, k = data[i] & 0x0F) {
				if (k >= 0 && k <= 9)
					buf.append((char) (k + 0x30));
				else
					buf.append((char) ((k - 0x0A) + 0x61));
			}
		}

		return buf.toString();
	}
}
