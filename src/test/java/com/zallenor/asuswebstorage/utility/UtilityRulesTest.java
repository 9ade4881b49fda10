/*
 * Pins two utility rules. EncryptUtility's AES text is the same for the same id and key; it
 * decrypts with that key even with a trailing newline, and gives null for a wrong key or text that
 * was never encrypted. ConfigUtility reports no fixed service gateway when none is set.
 */
package com.zallenor.asuswebstorage.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	@Test
	public void encryptionGivesOneTextPerIdAndKey() {
		EncryptUtility e = new EncryptUtility();
		String once = e.encryptByAES("cloud-key", "user@example.com");
		// settings rows are found by this text, so it must not change between calls
		assertEquals(once, e.encryptByAES("cloud-key", "user@example.com"));
		assertNotEquals(once, e.encryptByAES("other-key", "user@example.com"));
		// the device id file is read back with a line break after the text
		assertEquals("user@example.com", e.decryptByAES("cloud-key", once + "\n"));
		// A wrong key and plain text both give null rather than throwing.
		assertNull(e.decryptByAES("other-key", once));
		assertNull(e.decryptByAES("cloud-key", "not encrypted"));
	}

	@Test
	public void emptySettingsReadAsUnset() {
		// with no fixed gateway, the login screen's field is used
		assertNull(ConfigUtility.getConfigServiceGateway(RuntimeEnvironment.getApplication()));
	}
}
