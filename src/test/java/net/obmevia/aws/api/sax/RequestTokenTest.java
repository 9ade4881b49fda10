/*
 * One hand-written reply is parsed by three SAX handlers, AcquireToken, ObtainToken and
 * GetAccountInfo, with a namespace-aware parser. The test checks that each handler builds its
 * response from the right elements. The reply repeats names on purpose: nickname appears both at
 * the top and in teaminfo, and inforelay appears twice. So each handler must track which block it
 * is in and must keep repeated relays.
 */
package net.obmevia.aws.api.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import net.obmevia.aws.api.entity.AcquireTokenResponse;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.entity.ObtainTokenResponse;
import net.obmevia.aws.api.entity.TeamInfo;

import org.junit.Test;

public class RequestTokenTest {

	/**
	 * Every repeated relay is kept in the relay list, and accountinfo and teaminfo
	 * values stay in their own blocks, in the token, obtain-token and account-info replies.
	 */
	@Test
	public void tokenReplyKeepsRelayListsAndBlocks() throws Exception {
		// email and usedcapacity sit only inside accountinfo, and the featurelist mixes feature
		// and property elements.
		String xml = "<?xml version='1.0' encoding='UTF-8'?><aaa><status>0</status><token>t1</token>"
				+ "<inforelay>ir1:443</inforelay><inforelay>ir2:443</inforelay><webrelay>wr:443</webrelay>"
				+ "<mailrelay>mr:443</mailrelay><package><id>7</id><display>Free</display><capacity>5120</capacity></package>"
				+ "<nickname>Me</nickname><teaminfo><nickname>Team</nickname><avatarurl>https://av/t.png</avatarurl><isadministrator>1</isadministrator></teaminfo>"
				+ "<accountinfo><email>a@b.c</email><usedcapacity>12</usedcapacity></accountinfo>"
				+ "<featurelist><feature name='Search' enable='0'/><property name='full_text' value='1'/>"
				+ "<feature name='PersonalPrivacyFilter' enable='1'/><property name='Threshold' value='50'/></featurelist>"
				+ "<diskfreespace>99</diskfreespace></aaa>";
		AcquireToken at = new AcquireToken();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), at);
		AcquireTokenResponse r = (AcquireTokenResponse) at.getResponse();
		assertEquals("t1", r.getToken());
		assertEquals(Arrays.asList("ir1:443", "ir2:443"), r.getRelayList().getInfoRelays());
		// The single inforelay value is the last one read, while the relay list keeps both in
		// order.
		assertEquals("ir2:443", r.getInforelay());
		// A single mail relay comes back from the string form as "mr:443@@".
		assertEquals("mr:443@@", r.getRelayList().getMailRelaysString());
		assertEquals("5120", r.getPackageinfo().getCapacity());
		assertEquals("Team", r.getTeamInfo().getNickName());
		assertEquals(12, r.getAccInfoResponse().getUsedcapacity());
		// The email inside accountinfo does not set the account, which stays null.
		assertNull(r.getAccInfoResponse().getAccount());
		assertEquals(99, r.getDiskFreeSpace());

		ObtainToken ot = new ObtainToken();
		GetAccountInfo ai = new GetAccountInfo();
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ot);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ai);
		// The account-info reply takes the top-level nickname "Me", not teaminfo's "Team".
		assertEquals("Me", ((GetAccountInfoResponse) ai.getResponse()).getNickName());
		for (TeamInfo team : new TeamInfo[] { ((ObtainTokenResponse) ot.getResponse()).getTeamInfo(),
				((GetAccountInfoResponse) ai.getResponse()).getTeamInfo() }) {
			assertEquals("Team", team.getNickName());
			assertEquals("https://av/t.png", team.getAvatarUrl());
		}
	}
}
