/*
 * Exercises HomeApi calls against a StandIn server started before each test, checking the status
 * each call answers. req builds ad hoc XML requests from element/text pairs. register creates an
 * account and logs in one device, returning the cusid and device ticket that later calls carry.
 * Some steps only work after others: a device must be logged in before its profile, keep-alive or
 * SSO calls, and a friend reaches a device only after a permission. A ticket ends through
 * unregistering, logout or a shortened life, after which keep-alive answers 521. Users carry
 * System.nanoTime(), so each test registers accounts of its own.
 */
package net.obmevia.aws.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiRegConfig;
import net.obmevia.aws.api.entity.home.request.GetServiceAreaRequest;
import net.obmevia.aws.api.entity.home.request.RegistrationRequest;
import net.obmevia.aws.api.entity.home.request.SSOFuncCallRequest;
import net.obmevia.aws.api.entity.home.request.UnregisterDeviceRequest;
import net.obmevia.aws.api.entity.home.request.UpdateProfileRequest;
import net.obmevia.aws.api.entity.home.request.UpdateiceinfoRequest;
import net.obmevia.aws.api.entity.home.request.UserBindToDeviceUpdateRequest;
import net.obmevia.aws.api.entity.home.request.WakeupDeviceRequest;
import net.obmevia.aws.api.entity.home.response.HomeLoginResponse;
import net.obmevia.aws.api.entity.home.response.ListProfileResponse;
import net.obmevia.aws.api.entity.home.response.SSOFuncCallResponse;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.StandIn;

/**
 * Home-cloud calls through HomeApi (no helper wraps them) on the stand-in. Requests the tree has no
 * class for are written inline.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeApiTest {
	private HomeApi home;

	@Before
	public void setUp() throws Exception {
		// StandIn.start returns the port, and HomeApi is pointed at that port on the loopback
		// address.
		home = new HomeApi("127.0.0.1:" + StandIn.start(), false);
	}

	/** A request of the given root and element/text pairs. */
	private static BaseApiRequest req(String root, String... pairs) {
		// pairs alternate element name and text, so their count must be even, or pairs[i + 1]
		// throws. Text is appended as is, so it must hold no markup characters.
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><" + root + ">");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i]).append('>');
		}
		String xml = sb.append("</").append(root).append('>').toString();
		// The lambda implements BaseApiRequest by returning this XML.
		return () -> xml;
	}

	private static RegistrationRequest registration(String userid) throws Exception {
		HomeApiRegConfig reg = new HomeApiRegConfig();
		// Every public field is set to "" so that none is left null. Field.set throws
		// IllegalArgumentException for any such field that cannot take a String.
		for (Field f : HomeApiRegConfig.class.getFields()) {
			f.set(reg, "");
		}
		reg.userId = userid;
		reg.pwd = "pw";
		return new RegistrationRequest(reg);
	}

	private HomeLoginResponse register(String userid, String device) throws Exception {
		assertEquals(0, home.registration(registration(userid)).getStatus());
		// The login uses the same password, "pw", that registration set.
		HomeLoginResponse login = home.homeLogin(req("login", "userid", userid, "passwd", "pw", "deviceid", device));
		assertEquals(0, login.getStatus());
		return login;
	}

	/** A device logs in, describes itself, is listed, keeps alive, calls through SSO and leaves. */
	@Test
	public void deviceProfileAndSession() throws Exception {
		String user = "u" + System.nanoTime();
		HomeLoginResponse me = register(user, "dev1");
		// c and t hold the cusid and device ticket that every later call in this test sends.
		String c = me.getCusid(), t = me.getDeviceTicket();
		// Registering the same user a second time answers 3 instead of 0.
		assertEquals(3, home.registration(registration(user)).getStatus());
		assertEquals(0, home.getServiceArea(new GetServiceAreaRequest(user)).getStatus());
		assertEquals(0, home.getssoFlag(req("getssoflag", "userid", user)).getStatus());
		assertEquals(0, home.updateProfile(new UpdateProfileRequest(c, "dev1", t, "Living room", "media", "online", "rw",
				"open", "TV box")).getStatus());
		assertEquals(0, home.updateiceinfo(new UpdateiceinfoRequest(c, "dev1", t, "candidate:1")).getStatus());
		// keepAliveNIC records the device's address, which listProfile then returns along with the
		// name set by updateProfile.
		assertEquals(0, home.keepAliveNIC(req("keepaliveNIC", "cusid", c, "deviceid", "dev1", "deviceticket", t,
				"deviceip", "192.0.2.7")).getStatus());
		ListProfileResponse list = home.listProfile(req("listprofile", "cusid", c, "deviceticket", t));
		assertEquals("Living room", list.getProfiles().get(0).getDeviceName());
		assertEquals("192.0.2.7", list.getProfiles().get(0).getDeviceIp());

		// The SSO call "getwebpath" answers the result code "0" as a string, with data holding a
		// path that ends in this cusid.
		SSOFuncCallResponse sso = home.ssoFuncCall(new SSOFuncCallRequest(c, "dev1", t, "getwebpath", "{}"));
		assertEquals("0", sso.getSsoResult().resultCode);
		assertTrue(sso.getSsoResult().resultData, sso.getSsoResult().resultData.contains("/aae/web/" + c));

		assertEquals(0, home.unregisterDevice(new UnregisterDeviceRequest(c, t, "dev1")).getStatus());
		// After unregistering, keepAlive with the old ticket answers 521.
		assertEquals(521, home.keepAlive(req("keepalive", "cusid", c, "deviceticket", t)).getStatus());
	}

	/** A friend reaches a device only with a permission or a binding; PINs and push messages name devices. */
	@Test
	public void friendsPinsPushAndWakeUp() throws Exception {
		String ann = "ann" + System.nanoTime(), bob = "bob" + System.nanoTime();
		HomeLoginResponse a = register(ann, "tv-" + ann), b = register(bob, "phone-" + bob);
		String tv = "tv-" + ann, phone = "phone-" + bob;
		assertEquals(0, home.queryFriend(req("queryfriend", "cusid", a.getCusid(), "deviceticket", a.getDeviceTicket(),
				"userid", bob)).getStatus());
		// Bob waking Ann's TV answers 6 before any permission, and 0 once Ann grants "rw" on it.
		assertEquals(6, home.wakeupDevice(new WakeupDeviceRequest(b.getCusid(), phone, b.getDeviceTicket(), tv)).getStatus());
		assertEquals(0, home.friendAclUpdate(req("friendacl_update", "cusid", a.getCusid(), "deviceticket",
				a.getDeviceTicket(), "deviceid", tv, "userid", bob, "permission", "rw")).getStatus());
		assertEquals(0, home.wakeupDevice(new WakeupDeviceRequest(b.getCusid(), phone, b.getDeviceTicket(), tv)).getStatus());
		// Binding an unknown user to the TV answers 4.
		assertEquals(4, home.userBindToDeviceUpdate(new UserBindToDeviceUpdateRequest(a.getCusid(), tv, a.getDeviceTicket(),
				new ArrayList<>(Arrays.asList("nobody")))).getStatus());

		// A PIN made by Ann is six characters long, and Bob can query it.
		String pin = home.createPin(req("createpin", "cusid", a.getCusid(), "deviceticket", a.getDeviceTicket())).getPin();
		assertEquals(6, pin.length());
		assertEquals(0, home.queryPin(req("querypin", "cusid", b.getCusid(), "deviceticket", b.getDeviceTicket(), "pin", pin))
				.getStatus());

		// The same push request is sent twice. It answers 4 while the TV has no push token, and 0
		// after Ann registers one with pnsReg.
		BaseApiRequest push = req("pns_sendmsg", "cusid", b.getCusid(), "deviceticket", b.getDeviceTicket(), "todeviceid",
				tv, "message", "hello");
		assertEquals(4, home.pnsSendMsg(push).getStatus());
		assertEquals(0, home.pnsReg(req("pns_reg", "cusid", a.getCusid(), "deviceticket", a.getDeviceTicket(), "pnstoken",
				"fcm-1")).getStatus());
		assertEquals(0, home.pnsSendMsg(push).getStatus());
	}

	/** A ticket past its life answers 521; a cloud token logs in by ticket; logout ends the ticket. */
	@Test
	public void ticketsExpireLoginByTicketAndLogout() throws Exception {
		String user = "t" + System.nanoTime();
		// The property shortens ticket life for the login made inside the try, and the 5 ms sleep
		// lets that life pass, so keepAlive answers 521. The finally clears the property even if
		// an assertion fails, so later logins get the normal life.
		System.setProperty("standin.home.ticketlife", "1");
		try {
			HomeLoginResponse old = register(user, "dev1");
			Thread.sleep(5);
			assertEquals(521, home.keepAlive(req("keepalive", "cusid", old.getCusid(), "deviceticket", old.getDeviceTicket()))
					.getStatus());
		} finally {
			System.clearProperty("standin.home.ticketlife");
		}
		// A wrong password answers 2.
		assertEquals(2, home.homeLogin(req("login", "userid", user, "passwd", "wrong", "deviceid", "dev1")).getStatus());

		String userid = "home" + System.nanoTime() + "@example.com";
		// A cloud sign-in gives a token. The same user id is registered on the home side, so that
		// token can log in by ticket for device dev9.
		String token = RelayFilesTest.signIn(userid).getToken();
		register(userid, "dev9");
		assertEquals(0, home.getServiceAreaByTicket(req("getserviceareabyticket", "ticket", token)).getStatus());
		HomeLoginResponse byTicket = home.loginbyticket(req("loginbyticket", "ticket", token, "deviceid", "dev9"));
		assertEquals(0, byTicket.getStatus());
		// An unknown token answers 2, as the wrong password did.
		assertEquals(2, home.loginbyticket(req("loginbyticket", "ticket", "no-token", "deviceid", "dev9")).getStatus());
		BaseApiRequest alive = req("keepalive", "cusid", byTicket.getCusid(), "deviceticket", byTicket.getDeviceTicket());
		assertEquals(0, home.keepAlive(alive).getStatus());
		assertEquals(0, home.homeLogout(req("logout", "cusid", byTicket.getCusid(), "deviceticket", byTicket.getDeviceTicket()))
				.getStatus());
		// After logout, the same keep-alive request that answered 0 now answers 521.
		assertEquals(521, home.keepAlive(alive).getStatus());
	}
}
