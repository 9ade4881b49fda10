/*
 * Runs the portal and store helpers against the StandIn server: gateway lookup, registration under
 * a country age limit, password and login changes, device self-activation privileges, share-code
 * forms, attachable areas, consent terms, server time and store orders. account() only adds a
 * fresh account and fills cfg with its id and hashed password. Tests then run helpers through
 * process(cfg) and mostly compare the returned status code. Some calls need a relay token first,
 * which they get through RelayFilesTest.signIn.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.CountryInfo;
import net.obmevia.aws.api.entity.GetCountryInfoListResponse;
import net.obmevia.aws.api.entity.GetServerTimeResponse;
import net.obmevia.aws.api.entity.IABCreateOrderRequest;
import net.obmevia.aws.api.entity.IABCreateOrderResponse;
import net.obmevia.aws.api.entity.IABProductListRequest;
import net.obmevia.aws.api.entity.IABProductListResponse;
import net.obmevia.aws.api.entity.IABUpdateOrderRequest;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.Provision;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.SelfActivationResponse;
import net.obmevia.aws.api.entity.ToCompactFormResponse;
import net.obmevia.aws.api.entity.ToNormalFormResponse;
import net.obmevia.utility.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.StandIn;

/** The portal and store calls through their helpers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PortalHelpersTest {
	/**
	 * Incremented in account() and used both in the user id and in the area guid, so every test
	 * works on its own account and area.
	 */
	private static int next;
	private ApiConfig cfg;

	/** A fresh activated account with password "secret", signed in as cfg. */
	@Before
	public void account() {
		cfg = new ApiConfig();
		cfg.userid = "portal" + (++next) + "-" + System.nanoTime() + "@example.com";
		// Only the hashed password goes in cfg; the helpers here send this hash, and tests that
		// change the password replace it.
		cfg.hashedPwd = MD5.encode("secret");
		StandIn.addAccount(cfg.userid, "secret");
	}

	/**
	 * Runs the helper and keeps only the status, for tests that compare nothing else.
	 */
	private static int status(BaseHelper helper, ApiConfig cfg) throws Exception {
		return helper.process(cfg).getStatus();
	}

	@Test
	public void findGatewayNeedsTheRightPassword() throws Exception {
		RequestServiceGatewayResponse r = (RequestServiceGatewayResponse) new RequestServiceGatewayHelper().process(cfg);
		assertEquals(0, r.getStatus());
		assertFalse(r.getServicegateway().isEmpty());

		cfg.hashedPwd = MD5.encode("wrong");
		// Same account, wrong hash: the lookup now gives status 2 in place of 0.
		assertEquals(2, status(new RequestServiceGatewayHelper(), cfg));
	}

	@Test
	public void registrationFollowsTheCountryAgeLimit() throws Exception {
		// Called with a null config, so this lookup works without any account fields.
		GetCountryInfoListResponse countries = (GetCountryInfoListResponse) new GetCountryInfoListHelper().process(null);
		assertEquals(0, countries.getStatus());
		String limit = null;
		for (CountryInfo c : countries.getCountryInfoList()) {
			// Keeps the age limit of the last entry whose two-letter code is "DE", or null if
			// there is none; the test expects "16".
			limit = c.getCountryCode2().equals("DE") ? c.getCountryAgeLimit() : limit;
		}
		assertEquals("16", limit);

		String uid = "new-" + System.nanoTime() + "@example.com";
		// A 2020 birthday falls under the limit of 16 that was just read and is refused with 6;
		// the 1990 birthday is accepted; and the same uid a second time gives 3 because it is
		// already registered.
		assertEquals(6, status(newRegister(uid, "2020/01/01"), cfg));
		assertEquals(0, status(newRegister(uid, "1990/01/01"), cfg));
		assertEquals(3, status(newRegister(uid, "1990/01/01"), cfg));
	}

	private static NewregisterHelper newRegister(String uid, String birthday) {
		// All registrations use country "DE", so the limit checked above is the one that applies
		// to them.
		return new NewregisterHelper(uid, MD5.encode("pw"), "en_US", "uuid-1", true, false, true, "DE", birthday, false, false);
	}

	@Test
	public void passwordAndLoginChanges() throws Exception {
		assertEquals(0, status(new ChangePasswordHelper(cfg.hashedPwd, MD5.encode("second")), cfg));
		// After the change the old hash still held in cfg is refused, so cfg must get the new hash
		// before the next call.
		assertEquals(2, status(new RequestServiceGatewayHelper(), cfg));
		cfg.hashedPwd = MD5.encode("second");

		String uid = "renamed-" + System.nanoTime() + "@example.com";
		assertEquals(0, status(new UpdateLoginHelper(uid, "", uid, "en_US"), cfg));
		// The rename only takes effect in later calls once cfg.userid is updated too; the gateway
		// lookup then succeeds under the new id.
		cfg.userid = uid;
		assertEquals(0, status(new RequestServiceGatewayHelper(), cfg));
	}

	@Test
	public void selfActivatedDeviceGrantsItsPrivilegeOnce() throws Exception {
		SelfActivationResponse activation = (SelfActivationResponse) new SelfActivationHelper("en_US", "uuid-2").process(cfg);
		String code = activation.getActivationcode();
		assertNotNull(code);
		// The device uuid must be the one given to SelfActivationHelper ("uuid-2"), because the
		// activation code was issued for that device.
		Provision provision = new Provision("android", "1.0", "maker", "model", "product", "uuid-2", "02:00:00:00:00:00");

		assertEquals(0, status(new HasPrivilegeHelper(cfg.userid, cfg.hashedPwd, code, provision), cfg));
		assertEquals(0, status(new AccumulatePrivilegeHelper(cfg.userid, cfg.hashedPwd, code, provision), cfg));
		// The privilege can be accumulated only once: the second attempt gives 6, and
		// HasPrivilegeHelper afterwards gives 6 as well.
		assertEquals(6, status(new AccumulatePrivilegeHelper(cfg.userid, cfg.hashedPwd, code, provision), cfg));
		assertEquals(6, status(new HasPrivilegeHelper(cfg.userid, cfg.hashedPwd, code, provision), cfg));
	}

	@Test
	public void shareCodeCompactFormRoundTrip() throws Exception {
		// The share-code helpers need a relay token, which signIn fetches for this same user id.
		cfg.setToken(RelayFilesTest.signIn(cfg.userid).getToken());
		ToCompactFormResponse compact = (ToCompactFormResponse) new ToCompactFormHelper("a-long-share-code").process(cfg);
		assertEquals(0, compact.getStatus());
		ToNormalFormResponse normal = (ToNormalFormResponse) new ToNormalFormHelper(compact.getSharecode()).process(cfg);
		// Converting the compact form back must return the original string.
		assertEquals("a-long-share-code", normal.getSharecode());
	}

	@Test
	public void attachableAreaIsListedWithItsAccessCode() throws Exception {
		assertEquals(0, status(new InitAttachableAreaHelper("guid-" + next, "Home disk", "dm.example:8080"), cfg));
		ListAttachableAreaResponse list = (ListAttachableAreaResponse) new ListAttachableAreaHelper().process(cfg);
		assertEquals("guid-" + next, list.getAttachableArea().areaGuid);
		assertEquals("Home disk", list.getAttachableArea().attachableAreaName);
		assertFalse(list.getAttachableArea().accessCode.isEmpty());
		assertEquals(0, status(new AttachableAreaHeartBeatHelper("guid-" + next), cfg));
		// Rejecting an invitation to the area this account created itself is refused with 4.
		assertEquals(4, status(new RejectAttachableAreaInvitationHelper(list.getAttachableArea().attachableAreaId), cfg));
	}

	@Test
	public void consentTermsAndServerTime() throws Exception {
		assertEquals(0, status(new UpdateConsenttermsHelper(cfg.userid, cfg.hashedPwd, UpdateConsenttermsHelper.TERMS_PRIVACY_POLICY), cfg));
		// Only the listed terms constant is accepted; any other value gives 5.
		assertEquals(5, status(new UpdateConsenttermsHelper(cfg.userid, cfg.hashedPwd, "other"), cfg));
		GetServerTimeResponse time = (GetServerTimeResponse) new GetServerTimeHelper().process(cfg);
		// The server time is given as milliseconds in a string; the test allows up to 60 seconds
		// of difference from the local clock.
		assertTrue(Math.abs(Long.parseLong(time.getTime()) - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void storeOrderIsPaidOnlyWithAVerifiedPurchase() throws Exception {
		IABProductListRequest list = new IABProductListRequest();
		list.userId = cfg.userid;
		list.token = RelayFilesTest.signIn(cfg.userid).getToken();
		list.language = "en_US";
		IABProductListResponse products = (IABProductListResponse) new IABProductListHelper(list).process(cfg);
		// Takes the first product of the first group of the first section on the first page; the
		// test fails if any of these lists is empty.
		IABProductListResponse.Group group = products.data.pages.get(0).sections.get(0).groups.get(0);

		IABCreateOrderRequest order = new IABCreateOrderRequest();
		order.userId = cfg.userid;
		order.token = list.token;
		order.productId = group.products.get(0).productId;
		IABCreateOrderResponse created = (IABCreateOrderResponse) new IABCreateOrderHelper(order).process(cfg);
		assertEquals(0, created.getStatus());

		IABUpdateOrderRequest update = new IABUpdateOrderRequest();
		update.paymentId = created.data.paymentId;
		update.postData = "purchase-token-" + System.nanoTime();
		update.txnId = update.originalTxnId = "GPA.1";
		// Until the purchase token is verified on the server, the update is refused with 6 and the
		// order stays unpaid.
		assertEquals(6, status(new IABUpdateOrderHelper(update), cfg));
		assertTrue(StandIn.lastOrder(cfg.userid).contains("\"state\":\"unpaid\""));
		StandIn.verifyPurchase(update.postData);
		assertEquals(0, status(new IABUpdateOrderHelper(update), cfg));
		assertTrue(StandIn.lastOrder(cfg.userid).contains("\"state\":\"paid\""));
		// Once the order is paid, sending the same update again is refused with 6, so one purchase
		// pays for one order only.
		assertEquals(6, status(new IABUpdateOrderHelper(update), cfg));
	}
}
