/*
 * Checks, without a server, how BaseApi reads an XML reply and what XML the request and album
 * entities write. parseXml fills a response through the given SAX handler. The provision test
 * decrypts the output of AccumulatePrivilegeRequest with a key built here, so the cipher, key
 * padding and element order on both sides must agree exactly.
 */
package net.obmevia.aws.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.obmevia.aws.api.entity.AccumulatePrivilegeRequest;
import net.obmevia.aws.api.entity.AlbumInfo;
import net.obmevia.aws.api.entity.AlbumInfoResponse;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.GetEntryInfoResponse;
import net.obmevia.aws.api.entity.Provision;
import net.obmevia.aws.api.sax.GetEntryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

	/** A reply is read with element local names; display arrives as Base64 UTF-8. */
	@Test
	public void xmlReplyGivesStatusAndDecodedDisplay() throws Exception {
		// The display value arrives as Base64 text, and the parser must give back the decoded
		// UTF-8 string. Status and filesize come back as numbers.
		String xml = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><getentryinfo><status>0</status>"
				+ "<isfolder>0</isfolder><display>5paH5Lu2IGEudHh0</display><filesize>12</filesize></getentryinfo>";
		GetEntryInfoResponse response = (GetEntryInfoResponse) BaseApi.parseXml(xml.getBytes(StandardCharsets.UTF_8),
				new GetEntryInfo());
		assertEquals(0, response.getStatus());
		assertEquals("文件 a.txt", response.getDisplay());
		assertEquals(12, response.getFileSize());
	}

	/** The provision is DESede/ECB of the device values, keyed by the program key padded to 24 bytes. */
	@Test
	public void provisionIsDesedeWithPaddedProgramKey() throws Exception {
		// progKey is a static field, so it must be set before the request is built, and it stays
		// set for later tests in the same process.
		ApiCookies.progKey = "YOUR_PROG_KEY_2";
		String xml = new AccumulatePrivilegeRequest("u", "p", "code",
				new Provision("android", "1.0", "maker", "Model X", "m1", "uuid-1", "02:00:00:00:00:00")).toXml();
		// The greedy group takes everything between the first opening provision tag and the last
		// closing one.
		Matcher m = Pattern.compile("<provision>(.*)</provision>").matcher(xml);
		assertTrue(m.find());
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Arrays.copyOf pads the 15-byte key with zero bytes up to the 24 bytes DESede needs. ECB
		// with PKCS5 padding must match what toXml used.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_PROG_KEY_2".getBytes(StandardCharsets.UTF_8), 24), "DESede"));
		String plain = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(m.group(1))), StandardCharsets.UTF_8);
		// The plain text lists the device values in a fixed element order, with client type and
		// version last, although the constructor takes them first.
		assertEquals("<manufacturer>maker</manufacturer><productname>Model X</productname><machineid>m1</machineid>"
				+ "<uuid>uuid-1</uuid><mac>02:00:00:00:00:00</mac><clienttype>android</clienttype>"
				+ "<clientversion>1.0</clientversion>", plain);
	}

	/** An album whose password was never set is written with an empty pw. */
	@Test
	public void albumWithoutPasswordSerializes() {
		// Both the album and its response must write an empty pw element when no password was ever
		// set.
		assertTrue(new AlbumInfo().toXml().contains("<pw></pw>"));
		assertTrue(new AlbumInfoResponse().toXml().contains("<pw></pw>"));
	}
}
