/*
 * Runs the service-gateway helpers against the StandIn server: token acquire and release, device
 * binding with an emailed one-time code, shared tokens, attachable-area access codes, one-use
 * tickets, nickname and member search, merchandise and version. Each test gets a fresh account
 * from account(), which also keeps the server-side Cloud.Account record in the account field.
 * Tests change that record directly, such as its capacity, usage, mfa flag or nickname, to shape
 * what the server answers. Each helper is then run through process(cfg), and the test reads status
 * and fields from the cast response.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.AcquireTokenResponse;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.DeviceBindingRequest;
import net.obmevia.aws.api.entity.DeviceBindingResponse;
import net.obmevia.aws.api.entity.DeviceBindingValidateRequest;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.entity.GetNicknamesResponse;
import net.obmevia.aws.api.entity.GetSharedTokenResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.ListMerchandiseResponse;
import net.obmevia.aws.api.entity.Merchandise;
import net.obmevia.aws.api.entity.ObtainTokenResponse;
import net.obmevia.aws.api.entity.ReleaseTokenRequest;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.entity.SearchMemberListResponse;
import net.obmevia.aws.api.entity.ServiceGatewayVersionResponse;
import net.obmevia.aws.api.entity.home.response.ListattachablememberResponse;
import net.obmevia.utility.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/** The service-gateway calls through their helpers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GatewayHelpersTest {
	/**
	 * Bumped once per test; together with nanoTime in the user id it keeps every test on an
	 * account of its own, and accessCodeOpensTheAreaAndListsItsMembers reuses its value for the
	 * area guid.
	 */
	private static int next;
	private ApiConfig cfg;
	/**
	 * The server's own record of the signed-in account; writing its fields changes later server
	 * answers without any API call.
	 */
	private Cloud.Account account;

	/** A fresh activated account with password "secret"; cfg holds it as the login screen leaves it. */
	@Before
	public void account() {
		cfg = new ApiConfig();
		int port = StandIn.start();
		// The port is left out only when it is 443, the HTTPS default, so the host string has the
		// same form as the relay host the server returns, which
		// tokenGivesPackageAndCapacityUntilReleased compares with it.
		cfg.ServiceGateway = port == 443 ? "localhost" : "localhost:" + port;
		cfg.userid = "gw" + (++next) + "-" + System.nanoTime() + "@example.com";
		cfg.orgPwd = "secret";
		// Helpers send the MD5 hash rather than orgPwd, so wrongPasswordGivesTheAuthStatus only
		// has to replace this field to fail the login.
		cfg.hashedPwd = MD5.encode("secret");
		// ApiCookies.progKey is static, so this value holds for every helper call in the JVM until
		// another test sets it again.
		ApiCookies.progKey = "YOUR_PROG_KEY_2";
		StandIn.addAccount(cfg.userid, "secret");
		// Must run after addAccount, because find looks up the record that addAccount made.
		account = StandIn.get().cloud.find(cfg.userid);
	}

	/**
	 * Gets a token through AcquireTokenHelper and fails the test unless the status is 0; callers
	 * still have to put the token into cfg themselves.
	 */
	private String login() throws Exception {
		AcquireTokenResponse r = (AcquireTokenResponse) new AcquireTokenHelper().process(cfg);
		assertEquals(0, r.getStatus());
		return r.getToken();
	}

	@Test
	public void tokenGivesPackageAndCapacityUntilReleased() throws Exception {
		AcquireTokenResponse token = (AcquireTokenResponse) new AcquireTokenHelper().process(cfg);
		assertEquals(0, token.getStatus());
		assertEquals(cfg.ServiceGateway, token.getInforelay());
		assertEquals("Free", token.getPackageinfo().getDisplay());
		cfg.setToken(token.getToken());

		// 3L << 20 is 3,145,728 bytes, which is 3 MB, so with 7168 MB of capacity the expected
		// figures are 3 used and 7168 - 3 = 7165 free.
		account.capacityMB = 7168;
		account.used.set(3L << 20);
		GetAccountInfoResponse info = (GetAccountInfoResponse) new GetAccountInfoHelper().process(cfg);
		assertEquals(0, info.getStatus());
		assertEquals("7168", info.getPackageinfo().getCapacity());
		assertEquals(3, info.getUsedcapacity());
		assertEquals(7165, info.getFreecapacity());
		assertEquals(cfg.userid, info.getEmail());

		ServiceGatewayApi api = new ServiceGatewayApi(cfg.ServiceGateway, null, false);
		assertEquals(0, api.releaseToken(new ReleaseTokenRequest(cfg.userid, cfg.getToken())).getStatus());
		// The same cfg still holds the released token, so AUTH here shows that the release made
		// the token unusable.
		assertEquals(Cloud.AUTH, new GetAccountInfoHelper().process(cfg).getStatus());
	}

	@Test
	public void wrongPasswordGivesTheAuthStatus() throws Exception {
		cfg.hashedPwd = MD5.encode("wrong");
		RequestTokenResponse r = (RequestTokenResponse) new RequestTokenHelper().process(cfg);
		assertEquals(Cloud.AUTH, r.getStatus());
		assertEquals(null, r.getToken());
	}

	@Test
	public void deviceBindingWithOneTimeCode() throws Exception {
		// With mfa on, a request for a token returns a midway token in place of a real one, and
		// that midway token drives the binding steps below.
		account.mfa = true;
		RequestTokenResponse demand = (RequestTokenResponse) new RequestTokenHelper().process(cfg);
		assertEquals(Cloud.BINDING_NEEDED, demand.getStatus());
		DeviceBindingRequest bind = new DeviceBindingRequest();
		bind.midwayToken = demand.getMidwayToken();
		bind.deviceId = "device-1";
		bind.deviceName = "phone";
		bind.deviceModel = "Model X";
		bind.ticketDeliveryMethod = demand.getTicketDeliveryMethod();

		DeviceBindingResponse sent = (DeviceBindingResponse) new DeviceBindingHelper(bind).process(cfg);
		assertEquals(0, sent.status);
		assertTrue(sent.ticketDelivery.target.endsWith("@example.com"));
		assertTrue(sent.ticketDelivery.expiryDttmMillis > System.currentTimeMillis());
		// A second binding request while the first ticket is still pending does not send a new
		// code, so the code in the mail stays valid.
		assertEquals(Cloud.TICKET_PENDING, ((DeviceBindingResponse) new DeviceBindingHelper(bind).process(cfg)).status);

		DeviceBindingValidateRequest check = new DeviceBindingValidateRequest();
		check.midwayToken = bind.midwayToken;
		check.deviceId = bind.deviceId;
		// Seven characters, one of them a letter, so it can never equal the six-digit code that
		// was mailed.
		check.oneTimeTicket = "000000x";
		assertEquals(Cloud.TICKET_INVALID, new DeviceBindingValidateHelper(check).process(cfg).getStatus());
		// The code is only given out in the mail the server recorded, so the test takes the first
		// run of six digits from it.
		Matcher code = Pattern.compile("\\d{6}").matcher(StandIn.lastMail(cfg.userid));
		assertTrue(code.find());
		check.oneTimeTicket = code.group();
		assertEquals(0, new DeviceBindingValidateHelper(check).process(cfg).getStatus());

		RequestTokenHelper again = new RequestTokenHelper();
		// Once the midway token is validated, it replaces the password check and the request
		// yields a full token.
		again.setValidateId(bind.midwayToken);
		assertNotNull(((RequestTokenResponse) again.process(cfg)).getToken());
	}

	@Test
	public void sharedTokenNamesNoAccount() throws Exception {
		GetSharedTokenResponse shared = (GetSharedTokenResponse) new GetSharedTokenHelper().process(cfg);
		assertEquals(0, shared.getStatus());
		// A shared token names the gateway as its only info relay, yet AUTH on account info shows
		// that it carries no account.
		assertEquals(Collections.singletonList(cfg.ServiceGateway), shared.getRelayList().getInfoRelays());
		cfg.setToken(shared.getToken());
		assertEquals(Cloud.AUTH, new GetAccountInfoHelper().process(cfg).getStatus());
	}

	@Test
	public void accessCodeOpensTheAreaAndListsItsMembers() throws Exception {
		assertEquals(0, new InitAttachableAreaHelper("guid-gw" + next, "Home disk", "dm.example:8080").process(cfg).getStatus());
		// The area this test just created is the one listed, and its access code feeds both calls
		// below.
		String code = ((ListAttachableAreaResponse) new ListAttachableAreaHelper().process(cfg)).getAttachableArea().accessCode;

		ObtainTokenResponse area = (ObtainTokenResponse) new ObtainTokenHelper(code).process(cfg);
		assertEquals(0, area.getStatus());
		assertFalse(area.getToken().isEmpty());
		ListattachablememberResponse members = (ListattachablememberResponse) new ListattachablememberHelper(code).process(cfg);
		assertEquals(Collections.singletonList(cfg.userid), members.getMembers());
		assertEquals(Cloud.AUTH, new ObtainTokenHelper("no-such-code").process(cfg).getStatus());
	}

	@Test
	public void fetchTokenSpendsTheTicket() throws Exception {
		// A ticket is made directly on the server for this account; the same list is sent twice,
		// and the second send is refused because a ticket can be spent only once.
		ArrayList<String> tickets = new ArrayList<String>(Collections.singletonList(
				StandIn.get().cloud.issue("ticket", account, 0, 60000).value));
		RequestTokenResponse r = (RequestTokenResponse) new FetchTokenHelper(cfg.userid, tickets).process(cfg);
		assertEquals(0, r.getStatus());
		assertNotNull(r.getToken());
		assertEquals(Cloud.AUTH, new FetchTokenHelper(cfg.userid, tickets).process(cfg).getStatus());
	}

	@Test
	public void nicknamesAndMemberSearch() throws Exception {
		String other = "gw-other-" + System.nanoTime() + "@example.com";
		StandIn.addAccount(other, "pw");
		cfg.setToken(login());
		// Of the three ids only two are accounts, so "nobody" gets no entry and the map holds 2
		// names.
		GetNicknamesResponse names = (GetNicknamesResponse) new GetNicknamesHelper(Arrays.asList(cfg.userid, other, "nobody")).process(cfg);
		Map<String, String> map = names.getUserMaps();
		assertEquals(2, map.size());
		// For an account with no nickname set, the expected name is the part of its address before
		// '@'.
		assertEquals(other.substring(0, other.indexOf('@')), map.get(other));

		// Spaces around the search text do not stop the match.
		SearchMemberListResponse found = (SearchMemberListResponse) new SearchMemberListHelp(" " + other.substring(0, other.indexOf('@')) + " ").process(cfg);
		assertEquals(0, found.getStatus());
		assertEquals(1, found.getMemberList().size());
		assertEquals(other, found.getMemberList().get(0).getEmail());

		// Contains '&' and a nanoTime so the search must match the text as given, and no other
		// account can hold the same nickname.
		account.nickname = "R&D team " + System.nanoTime();
		found = (SearchMemberListResponse) new SearchMemberListHelp(account.nickname).process(cfg);
		assertEquals(1, found.getMemberList().size());
		assertEquals(cfg.userid, found.getMemberList().get(0).getEmail());
	}

	@Test
	public void merchandiseHoldsThePackageAndVersionAnswers() throws Exception {
		// The second argument is null here and "package" below; on the unknown user "nobody" the
		// result is NOT_FOUND.
		Merchandise m = ((ListMerchandiseResponse) new ListMerchandiseHelper(cfg.userid, null).process(cfg)).getMerchandise().get(0);
		assertEquals("package", m.getType());
		assertEquals("5120", m.getValue());
		assertEquals(Cloud.NOT_FOUND, new ListMerchandiseHelper("nobody", "package").process(cfg).getStatus());
		assertEquals("1.0", ((ServiceGatewayVersionResponse) new ServiceGatewayVersionHelper().process(cfg)).getVersion());
	}
}
