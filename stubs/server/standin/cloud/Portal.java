/*
 * Emulates the service portal, keeping its state in the cloud's shared maps: areas by id, share
 * codes, and self-activated device privileges. Registration issues an activation code that lives
 * 72 hours and mails a link; opening it with the matching uid activates the account and spends the
 * code. An owner creates an attachable area and gets an access code. Authorizing an invitee moves
 * them from invited to members with an access code of their own, which byAccessCode later maps
 * back to the area and account. Each self-activation code can be accumulated once, adding BONUS_MB
 * to the account's capacity.
 */
package standin.cloud;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.cloud.Cloud.Account;
import standin.cloud.Cloud.Code;

/**
 * Part of the stand-in of the cloud service (runs and tests): the service portal - finding the
 * gateway, registration and activation, passwords, consent, server time, share-code forms, device
 * privileges and attachable areas.
 */
final class Portal {

	/** An attachable area (a device that offers its storage as an area of its owner's account). */
	static final class Area {
		final String id = String.valueOf(Cloud.IDS.incrementAndGet()), guid;
		final Account owner;
		volatile String name, deviceManagerHost;
		volatile long heartbeat;
		final Set<Account> invited = ConcurrentHashMap.newKeySet(), members = ConcurrentHashMap.newKeySet();
		/** Access code of each member (and of the owner), for obtaintoken and listattachablemember. */
		final Map<Account, String> codes = new ConcurrentHashMap<>();

		Area(String guid, Account owner) {
			this.guid = guid;
			this.owner = owner;
			codes.put(owner, Cloud.random(16));
		}
	}

	/** Share codes and their compact forms. */
	static final class ShareCodes {
		final Map<String, String> compact = new ConcurrentHashMap<>(), normal = new ConcurrentHashMap<>();
	}

	/** Devices that activated themselves: activation code to the device's data; spent once accumulated. */
	static final class Privileges {
		final Map<String, String> devices = new ConcurrentHashMap<>(), spent = new ConcurrentHashMap<>();
	}

	static final long BONUS_MB = 5120;

	static void routes(StandIn.Routes r) {
		r.xml("/member/requestservicegateway/", c -> {
			c.login("userid", "password");
			// Every caller is given this same server as its gateway.
			c.xml(new Xml("requestservicegateway").add("status", Cloud.OK).add("servicegateway", c.self()).add("time", Cloud.now()));
		});
		r.xml("/member/acquireservicegateway/", c -> {
			String area = c.x("areaid");
			if (!"0".equals(area) && areas(c.cloud).get(area) == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			c.xml(new Xml("acquireservicegateway").add("status", Cloud.OK).add("servicegateway", c.self()));
		});
		r.xml("/member/register/", c -> {
			Account a = c.cloud.create(c.x("userid"), c.x("hashpwd"), c.x("email"));
			a.language = or(c.x("language"), a.language);
			activationMail(c, a);
			c.xml(new Xml("register").add("status", Cloud.OK));
		});
		r.xml("/member/newregister/", c -> {
			if (c.doc() == null) {
				throw Call.fail(Cloud.BAD_REQUEST); // an encrypted body: the stand-in holds no program key
			}
			String country = or(c.x("country"), ""), birthday = or(c.x("birthday"), "");
			if (!country.isEmpty() && !birthday.isEmpty() && age(birthday) < ageLimit(country)) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			Account a = c.cloud.create(c.x("userid"), c.x("hashpwd"), null);
			a.language = or(c.x("language"), a.language);
			a.country = country;
			a.birthday = birthday;
			a.terms = a.privacy = true; // the registration pages show and accept both
			a.newsSubscribed = "1".equals(c.x("isnewssubscribed"));
			a.edm = "1".equals(c.x("edmforasus"));
			activationMail(c, a);
			c.xml(new Xml("newregister").add("status", Cloud.OK));
		});
		r.xml("/member/activate/", c -> {
			Code code = c.cloud.code("activate", c.query.get("code"));
			boolean ok = code != null && code.account.userid.equalsIgnoreCase(c.query.get("uid"));
			if (ok) {
				code.account.activated = true;
				code.account.activatedAt = Cloud.now();
				c.cloud.spend(code);
			}
			c.send(ok ? 200 : 404, "text/html; charset=utf-8", "<html><body>" + (ok ? "Account activated." : "Invalid or expired link.") + "</body></html>");
		});
		r.xml("/member/resendregistrationemail/", c -> {
			Account a = c.cloud.login(c.x("email"), c.x("hashpwd"));
			if (a.activated) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			activationMail(c, a);
			c.xml(new Xml("resendregistrationemail").add("status", Cloud.OK));
		});
		r.xml("/member/changepassword/", c -> {
			Account a = c.login("userid", "password");
			String pwd = c.x("newpassword");
			if (pwd == null || pwd.isEmpty()) {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			a.setPassword(pwd);
			c.xml(new Xml("changepassword").add("status", Cloud.OK));
		});
		r.xml("/member/updatelogin/", c -> {
			Account a = c.login("userid", "password");
			String uid = or(c.x("uid"), a.userid);
			synchronized (c.cloud) {
				Account other = c.cloud.find(uid);
				if (other != null && other != a) {
					throw Call.fail(Cloud.EXISTS);
				}
				a.userid = uid;
			}
			if (c.x("pwd") != null && !c.x("pwd").isEmpty()) {
				a.setPassword(c.x("pwd"));
			}
			a.email = or(c.x("email"), a.email);
			a.language = or(c.x("language"), a.language);
			c.xml(new Xml("updatelogin").add("status", Cloud.OK));
		});
		r.xml("/server/getservertime/", c -> c.xml(new Xml("getservertime").add("status", Cloud.OK).add("time", Cloud.now())));
		r.xml("/sharecode/tocompactform/", c -> {
			sharedOrUser(c);
			String code = need(c.x("sharecode"));
			ShareCodes s = c.cloud.shared("sharecodes", ShareCodes::new);
			// The compact form is the next counter value in base 36. For example, a counter value
			// of 46655 gives "zzz". A code that is converted again keeps its first compact form.
			String small = s.compact.computeIfAbsent(code, k -> Long.toString(Cloud.IDS.incrementAndGet(), 36));
			s.normal.put(small, code);
			c.xml(new Xml("tocompactform").add("status", Cloud.OK).add("sharecode", small));
		});
		r.xml("/sharecode/tonormalform/", c -> {
			sharedOrUser(c);
			String code = c.cloud.shared("sharecodes", ShareCodes::new).normal.get(need(c.x("sharecode")));
			if (code == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			c.xml(new Xml("tonormalform").add("status", Cloud.OK).add("sharecode", code));
		});
		r.xml("/member/selfactivation/", c -> {
			String device = need(c.x("manufacturer")) + "|" + c.x("productname") + "|" + c.x("uuid") + "|" + c.x("mac");
			Privileges p = c.cloud.shared("privileges", Privileges::new);
			String code = null;
			for (Map.Entry<String, String> e : p.devices.entrySet()) {
				code = e.getValue().equals(device) ? e.getKey() : code;
			}
			if (code == null) {
				p.devices.put(code = Cloud.random(12), device);
			}
			c.xml(new Xml("selfactivation").add("status", Cloud.OK).add("activationcode", code));
		});
		r.xml("/hardware/hasprivilege/", c -> {
			privilege(c, c.login("userid", "password"));
			c.xml(new Xml("hasprivilege").add("status", Cloud.OK));
		});
		r.xml("/member/accumulateprivilege/", c -> {
			Account a = c.login("userid", "password");
			String code = privilege(c, a);
			if (c.cloud.shared("privileges", Privileges::new).spent.putIfAbsent(code, a.accountId) != null) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			a.capacityMB += BONUS_MB;
			c.xml(new Xml("accumulateprivilege").add("status", Cloud.OK));
		});
		r.json("/system/listcountryinfo/", c -> {
			JSONArray list = new JSONArray();
			for (String cc : Locale.getISOCountries()) {
				list.put(new JSONObject().put("countryCode2", cc).put("countryAgeLimit", String.valueOf(ageLimit(cc))));
			}
			c.json(new JSONObject().put("status", Cloud.OK).put("errorMsg", "").put("countryInfo", list));
		});
		r.json("/member/updateconsentterms/", c -> {
			JSONObject j = c.json();
			Account a = c.cloud.login(j.optString("userId", null), j.optString("password", null));
			String terms = j.optString("terms");
			if (terms.equals("serviceagreement")) {
				a.terms = true;
			} else if (terms.equals("privacypolicy")) {
				a.privacy = true;
			} else {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			c.json(new JSONObject().put("status", Cloud.OK));
		});
		r.xml("/member/initattachablearea/", c -> {
			Account a = c.login("userid", "password");
			String guid = need(c.x("areaguid"));
			Area area;
			synchronized (c.cloud) {
				area = area(c, guid, false);
				if (area == null) {
					area = new Area(guid, a);
					areas(c.cloud).put(area.id, area);
				}
			}
			if (area.owner != a) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			area.name = or(c.x("attachableareaname"), or(area.name, guid));
			area.deviceManagerHost = or(c.x("devicemanagerhost"), or(area.deviceManagerHost, ""));
			area.heartbeat = Cloud.now();
			c.xml(new Xml("initattachablearea").add("status", Cloud.OK).add("attachableareaid", area.id));
		});
		r.xml("/member/attachableareaheartbeat/", c -> {
			Area area = area(c, c.x("areaguid"), true);
			if (area.owner != c.login("userid", "password")) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			area.heartbeat = Cloud.now();
			c.xml(new Xml("attachableareaheartbeat").add("status", Cloud.OK));
		});
		r.xml("/member/listattachablearea/", c -> {
			Account a = c.login("userid", "password");
			Xml x = new Xml("listattachablearea").add("status", Cloud.OK);
			for (Area area : areas(c.cloud).values()) {
				if (area.codes.containsKey(a)) {
					x.open("attachablearea").add("owneruserid", area.owner.userid).add("areaguid", area.guid)
							.add("attachableareaname", area.name).add("attachableareaid", area.id)
							.add("devicemanagerhost", area.deviceManagerHost).add("accesscode", area.codes.get(a)).close();
				}
			}
			c.xml(x);
		});
		r.xml("/member/invitetoattachablearea/", c -> {
			Account a = c.login("userid", "password");
			Area area = areas(c.cloud).get(need(c.x("attachableareaid")));
			Account invitee = c.cloud.find(c.x("inviteeuserid"));
			if (area == null || invitee == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			} else if (area.owner != a) {
				throw Call.fail(Cloud.NOT_ALLOWED);
			}
			area.invited.add(invitee);
			Cloud.mail(invitee.mailTo(), "Invitation", a.userid + " invites you to the area " + area.name + " (" + area.guid + ").");
			c.xml(new Xml("invitetoattachablearea").add("status", Cloud.OK));
		});
		r.xml("/member/authorizeattachableareauser/", c -> {
			Area area = area(c, c.x("areaguid"), true);
			Account a = c.cloud.find(c.x("userid"));
			if (a == null || !area.invited.remove(a)) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			area.members.add(a);
			area.codes.put(a, Cloud.random(16));
			c.xml(new Xml("authorizeattachableareauser").add("status", Cloud.OK));
		});
		r.xml("/member/rejectattachableareainvitation/", c -> {
			Account a = c.login("userid", "password");
			Area area = areas(c.cloud).get(need(c.x("attachableareaid")));
			if (area == null || !area.invited.remove(a)) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			c.xml(new Xml("rejectattachableareainvitation").add("status", Cloud.OK));
		});
	}

	static Map<String, Area> areas(Cloud cloud) {
		return cloud.shared("areas", ConcurrentHashMap::new);
	}

	/** The area of this guid; fails with NOT_FOUND when there is none and must is set. */
	static Area area(Call c, String guid, boolean must) {
		for (Area a : areas(c.cloud).values()) {
			if (a.guid.equals(guid)) {
				return a;
			}
		}
		if (must) {
			throw Call.fail(Cloud.NOT_FOUND);
		}
		return null;
	}

	/** The area and member of an access code, or null. */
	static Object[] byAccessCode(Cloud cloud, String code) {
		for (Area area : areas(cloud).values()) {
			for (Map.Entry<Account, String> e : area.codes.entrySet()) {
				if (e.getValue().equals(code)) {
					return new Object[] { area, e.getKey() };
				}
			}
		}
		return null;
	}

	private static void activationMail(Call c, Account a) {
		Code code = c.cloud.issue("activate", a, 0, 72 * Cloud.HOUR);
		Cloud.mail(a.mailTo(), "Activate your account", "Open https://" + c.self() + "/member/activate/?uid="
				+ java.net.URLEncoder.encode(a.userid, java.nio.charset.StandardCharsets.UTF_8) + "&code=" + code.value);
	}

	/** The request's activation code when it is one of a self-activated device; fails otherwise. */
	private static String privilege(Call c, Account a) {
		String code = need(c.x("activationcode"));
		Privileges p = c.cloud.shared("privileges", Privileges::new);
		if (!p.devices.containsKey(code)) {
			throw Call.fail(Cloud.NOT_FOUND);
		} else if (p.spent.containsKey(code)) {
			throw Call.fail(Cloud.NOT_ALLOWED);
		}
		return code;
	}

	private static void sharedOrUser(Call c) {
		if (c.cloud.session(c.x("token")) == null) {
			throw Call.fail(Cloud.AUTH);
		}
	}

	/** The age of consent to the service in a country. */
	static int ageLimit(String country) {
		switch (country.toUpperCase()) {
		case "DE": case "NL":
			return 16;
		case "KR":
			return 14;
		default:
			return 13;
		}
	}

	/** Age in years of a birthday "yyyy/MM/dd"; fails with BAD_REQUEST when it is not a date. */
	static int age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy/MM/dd")), LocalDate.now()).getYears();
		} catch (Exception e) {
			throw Call.fail(Cloud.BAD_REQUEST);
		}
	}

	static String need(String v) {
		if (v == null || v.isEmpty()) {
			throw Call.fail(Cloud.BAD_REQUEST);
		}
		return v;
	}

	static String or(String v, String fallback) {
		return v == null || v.isEmpty() ? fallback : v;
	}
}
