/*
 * MD5.encode gives a 32-character lower-case hex digest. An ApiConfig written with setToFile reads
 * back field by field through AreaApiConfig.getFromFile, and a file of zero bytes reads as null.
 */
package net.obmevia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.AreaApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void md5OfKnownString() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
	}

	/** ApiConfig saved with SimpleAES is not plain text on disk and reads back. */
	@Test
	public void apiConfigFileRoundTrip() throws Exception {
		ApiConfig cfg = new ApiConfig();
		cfg.userid = "alice@example.org";
		cfg.setToken("tok123");
		cfg.ServiceGateway = "127.0.0.1:8080";
		cfg.setMailRelay("mr:443");
		cfg.pixWeAlbum = "77";
		File f = tmp.newFile("cfg");
		assertEquals(true, cfg.setToFile(f));
		// ISO-8859-1 maps every byte to one char, so the search sees the raw file bytes.
		assertFalse(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("alice"));

		ApiConfig back = AreaApiConfig.getFromFile(f);
		assertEquals("alice@example.org", back.userid);
		assertEquals("tok123", back.getToken());
		assertEquals("127.0.0.1:8080", back.ServiceGateway);
		assertEquals("mr:443", back.getAllMailRelay());
		assertEquals("77", back.pixWeAlbum);

		// Forty zero bytes do not parse as a saved config, so getFromFile gives null rather than
		// throwing.
		Files.write(f.toPath(), new byte[40]);
		assertNull(AreaApiConfig.getFromFile(f));
	}
}
