package standin.cloud;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.cloud.Cloud.Account;
import standin.cloud.Cloud.Code;
import standin.cloud.Cloud.Session;

/**
 * Part of the stand-in of the cloud service (runs and tests): the service gateway - tokens and the
 * addresses of the relays (all of them this server), account information, nicknames and member
 * search, merchandise, attachable-area members and the binding of devices with one-time tickets.
 * After CAPTCHA_AFTER wrong sign-ins in a row, a sign-in also needs the code of a captcha picture.
 */
final class Gateway {

	/** Every relay field of a token reply; each one holds this server's own address. */
	static final String[] RELAYS = { "inforelay", "webrelay", "mailrelay", "filerelay", "rssrelay", "contentrelay",
			"mediarelay", "navigate", "searchserver", "omnisearch", "chameleondb", "jobrelay", "dpm", "starton", "sps" };
	static final int MAX_DEVICES = 3, REINIT_SECONDS = 60;
	static final long TICKET_LIFE = 5 * 60_000L, MIDWAY_LIFE = 10 * 60_000L;
	static final int CAPTCHA_AFTER = 3;
	static final long CAPTCHA_LIFE = 10 * 60_000L;

	/** An account's wrong sign-ins in a row, and the captcha that its next sign-in must solve. */
	static final class Tries {
		int wrong;
		Code captcha;
	}

	static void routes(StandIn.Routes r) {
		r.xml("/member/requesttoken/", c -> requestToken(c, "requesttoken"));
		r.xml("/member/acquiretoken/", c -> requestToken(c, "acquiretoken"));
		r.xml("/member/captcha/", c -> {
			if (c.cloud.code("captcha", c.query.get("validateid")) == null) {
				c.send(404, "text/plain", "no such captcha");
				return;
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(Web.image(120, 40, Color.LIGHT_GRAY), "png", png);
			c.send(200, "image/png", png.toByteArray());
		});
		r.xml("/member/releasetoken/", c -> {
			if (!c.cloud.close(c.x("token"))) {
				throw Call.fail(Cloud.AUTH);
			}
			c.xml(new Xml("releasetoken").add("status", Cloud.OK));
		});
		r.xml("/member/getsharedtoken/", c -> {
			Session s = c.cloud.open(null, "0");
			Xml x = new Xml("getsharedtoken").add("status", Cloud.OK).add("token", s.token);
			for (String relay : RELAYS) {
				x.add(relay, c.self());
			}
			c.xml(x);
		});
		r.xml("/member/getinfo/", c -> {
			Account a = c.user();
			if (c.x("userid") != null && c.cloud.find(c.x("userid")) != a) {
				throw Call.fail(Cloud.AUTH);
			}
			Xml x = new Xml("getinfo").add("status", Cloud.OK).add("account", a.userid).add("accountid", a.accountId)
					.add("email", a.email).add("regyear", year(a.created)).add("language", a.language)
					.add("activateddate", date(a.activatedAt)).add("nickname", a.nickname).add("avatarid", a.accountId)
					.add("usedcapacity", a.usedMB()).add("freecapacity", Math.max(0, a.capacityMB - a.usedMB()));
			c.xml(pack(x, a));
		});
		r.xml("/member/obtaintoken/", c -> {
			Object[] area = Portal.byAccessCode(c.cloud, c.x("accesscode"));
			if (area == null || area[1] != c.cloud.find(c.x("userid"))) {
				throw Call.fail(Cloud.AUTH);
			}
			c.xml(token(c, "obtaintoken", c.cloud.open((Account) area[1], ((Portal.Area) area[0]).id)));
		});
		r.xml("/navigate/fetchtoken/", c -> {
			Account a = c.cloud.find(c.x("userid"));
			Code found = null;
			for (String t : c.xs("ticket")) {
				Code code = c.cloud.code("ticket", t);
				if (code != null && code.account == a) {
					c.cloud.spend(found = code);
				}
			}
			if (found == null) {
				throw Call.fail(Cloud.AUTH);
			}
			c.xml(token(c, "fetchtoken", c.cloud.open(a, "0")));
		});
		r.xml("/member/listattachablemember/", c -> {
			Object[] found = Portal.byAccessCode(c.cloud, c.x("accesscode"));
			if (found == null || found[1] != c.cloud.find(c.x("userid"))) {
				throw Call.fail(Cloud.AUTH);
			}
			Portal.Area area = (Portal.Area) found[0];
			Xml x = new Xml("listattachablemember").add("status", Cloud.OK);
			for (Account m : area.codes.keySet()) {
				x.open("member").add("userid", m.userid).add("nickname", m.nickname).add("isowner", m == area.owner ? 1 : 0).close();
			}
			c.xml(x);
		});
		r.xml("/member/listmerchandise/", c -> {
			Account a = c.cloud.find(c.x("userid"));
			if (a == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			Xml x = new Xml("listmerchandise").add("status", Cloud.OK);
			String type = c.x("merchandisetype");
			if (type == null || type.isEmpty() || type.equalsIgnoreCase("package")) {
				x.open("merchandise").add("displayname", a.packageName).add("name", "package." + a.packageId)
						.add("type", "package").add("value", a.capacityMB).add("unit", "MB").add("duration", "")
						.add("begintime", date(a.activatedAt)).add("endtime", a.expire).add("merchandisestatus", 1).close();
			}
			c.xml(x);
		});
		r.xml("/member/setuseragreement/", c -> {
			Account a = c.x("token") != null ? c.user() : c.login("userid", "password");
			a.terms = a.privacy = true;
			c.xml(new Xml("setuseragreement").add("status", Cloud.OK));
		});
		r.json("/version", c -> c.json(new JSONObject().put("status", Cloud.OK).put("version", "1.0")));
		r.xml("/member/nicknames", c -> {
			c.user();
			Xml x = new Xml("nicknames").add("status", Cloud.OK);
			for (String id : c.xs("userid")) {
				Account a = c.cloud.find(id);
				if (a != null) {
					x.open("user").add("userid", id).add("nickname", a.nickname).close();
				}
			}
			c.xml(x);
		});
		r.json("/rest/member/list", c -> {
			String kw = Portal.need(c.form("keyword")).toLowerCase();
			JSONArray list = new JSONArray();
			for (Account a : c.cloud.accounts()) {
				if (a.activated && list.length() < 50 && (a.userid.toLowerCase().contains(kw)
						|| (a.email != null && a.email.toLowerCase().contains(kw)) || a.nickname.toLowerCase().contains(kw))) {
					list.put(new JSONObject().put("nickname", a.nickname).put("accountId", a.accountId).put("email", a.mailTo()));
				}
			}
			c.json(new JSONObject().put("status", Cloud.OK).put("members", list));
		});
		r.json("/rest/mfa-device/init", c -> {
			JSONObject j = c.json();
			Code midway = c.cloud.code("midway", j.optString("midwayToken"));
			String device = Portal.need(j.optString("deviceId"));
			if (midway == null) {
				throw Call.fail(Cloud.MIDWAY_INVALID);
			}
			Account a = midway.account;
			if (!a.devices.containsKey(device) && a.devices.size() >= MAX_DEVICES) {
				throw Call.fail(Cloud.DEVICE_LIMIT);
			}
			Code ticket = midway.extra == null ? null : c.cloud.code("ticket:" + midway.value, midway.extra);
			int status = Cloud.OK;
			if (ticket != null && ticket.extra.equals(device) && Cloud.now() - ticket.sent < REINIT_SECONDS * 1000L) {
				status = Cloud.TICKET_PENDING;
			} else {
				ticket = c.cloud.issue("ticket:" + midway.value, a, 6, TICKET_LIFE);
				ticket.extra = device;
				midway.extra = ticket.value;
				Cloud.mail(a.mailTo(), "Your one-time code", "Code " + ticket.value + " binds the device "
						+ j.optString("deviceName") + " (" + j.optString("deviceModel") + ") to your account.");
			}
			c.json(new JSONObject().put("status", status).put("ticketDelivery", new JSONObject().put("target", mask(a.mailTo()))
					.put("expiryDttmMillis", ticket.expires).put("reInitHintSeconds", REINIT_SECONDS)));
		});
		r.json("/rest/mfa-device/one-time-ticket/validate", c -> {
			JSONObject j = c.json();
			Code midway = c.cloud.code("midway", j.optString("midwayToken"));
			if (midway == null) {
				throw Call.fail(Cloud.MIDWAY_INVALID);
			}
			Code ticket = c.cloud.code("ticket:" + midway.value, j.optString("oneTimeTicket"));
			if (ticket == null || !ticket.extra.equals(j.optString("deviceId"))) {
				throw Call.fail(Cloud.TICKET_INVALID);
			}
			c.cloud.spend(ticket);
			c.cloud.spend(midway);
			String validateId = Cloud.random(24);
			midway.account.devices.put(ticket.extra, validateId);
			c.cloud.put("validated", midway.value, midway.account, MIDWAY_LIFE);
			c.json(new JSONObject().put("status", Cloud.OK).put("validateId", validateId));
		});
	}

	/** requesttoken and acquiretoken: the captcha when one is due, the password, then activation, consent and device binding. */
	static void requestToken(Call c, String root) throws Exception {
		Account known = c.cloud.find(c.x("userid"));
		Code captcha = known == null ? null : captchaDue(c, known);
		if (captcha != null) {
			// the app adds a time to the picture's address, so that each load fetches it anew
			c.xml(new Xml(root).add("status", Cloud.AUTH).add("auxpasswordurl", "https://" + c.self()
					+ "/member/captcha/?validateid=" + captcha.value + "&t=").add("validateid", captcha.value));
			return;
		}
		Account a = c.login("userid", "password");
		if (!a.activated) {
			throw Call.fail(Cloud.NOT_ACTIVATED);
		} else if (!a.terms) {
			throw Call.fail(Cloud.TERMS);
		} else if (!a.privacy) {
			throw Call.fail(Cloud.PRIVACY);
		} else if (a.mfa && !bound(c, a, Portal.or(c.x("validateid"), "-"))) {
			Code midway = c.cloud.issue("midway", a, 0, MIDWAY_LIFE);
			c.xml(new Xml(root).add("status", Cloud.BINDING_NEEDED).add("userid", a.userid)
					.add("midwaytoken", midway.value).add("ticketdeliverymethod", "email"));
			return;
		}
		c.xml(token(c, root, c.cloud.open(a, "0")));
	}

	/**
	 * The captcha that refuses this sign-in, or null: after CAPTCHA_AFTER wrong passwords in a row, a
	 * sign-in without the code (auxpassword) of the captcha of its validateid gets a new captcha (the
	 * one tried is spent) before its password is checked. A wrong password fails (AUTH) and counts;
	 * the right one clears the count.
	 */
	static Code captchaDue(Call c, Account a) {
		Tries tries = a.data("tries", Tries::new);
		synchronized (tries) {
			if (tries.wrong >= CAPTCHA_AFTER) {
				Code captcha = tries.captcha;
				boolean solved = captcha != null && captcha == c.cloud.code("captcha", c.x("validateid"))
						&& captcha.extra.equalsIgnoreCase(Portal.or(c.x("auxpassword"), ""));
				if (captcha != null) {
					c.cloud.spend(captcha);
				}
				tries.captcha = null;
				if (!solved) {
					tries.captcha = c.cloud.issue("captcha", a, 0, CAPTCHA_LIFE);
					tries.captcha.extra = Cloud.random(5);
					// what a person reads in the picture (a plain one here), printed as the mail is
					System.out.println("[stand-in captcha for " + a.userid + "] " + tries.captcha.extra);
					return tries.captcha;
				}
			}
			if (!a.checkPassword(c.x("password"))) {
				tries.wrong++;
				throw Call.fail(Cloud.AUTH);
			}
			tries.wrong = 0;
			return null;
		}
	}

	/** The code that the picture of the account's captcha shows, or null when none is due. */
	static String captcha(Cloud cloud, String userid) {
		Tries tries = cloud.find(userid).data("tries", Tries::new);
		synchronized (tries) {
			return tries.captcha == null ? null : tries.captcha.extra;
		}
	}

	/**
	 * Whether validateid proves a bound device: the validate id of a device, or the midway token of a
	 * binding validated in the last minutes (spent here).
	 */
	static boolean bound(Call c, Account a, String validateId) {
		Code validated = c.cloud.code("validated", validateId);
		if (validated != null && validated.account == a) {
			c.cloud.spend(validated);
			return true;
		}
		return a.devices.containsValue(validateId);
	}

	/** A token reply: the token, every relay (this server), the package, features and account. */
	static Xml token(Call c, String root, Session s) {
		Account a = s.account;
		Xml x = new Xml(root).add("status", Cloud.OK).add("token", s.token);
		for (String relay : RELAYS) {
			x.add(relay, c.self());
		}
		x.add("time", Cloud.now());
		pack(x, a).open("accountinfo").add("account", a.userid).add("email", a.email).add("regyear", year(a.created))
				.add("language", a.language).add("activateddate", date(a.activatedAt)).add("credentialstate", 0)
				.add("usedcapacity", a.usedMB()).add("freecapacity", Math.max(0, a.capacityMB - a.usedMB())).close();
		return x;
	}

	/** The package and then its feature list (parsers fill the package that the package element made). */
	static Xml pack(Xml x, Account a) {
		x.open("package").add("id", a.packageId).add("display", a.packageName).add("capacity", a.capacityMB)
				.add("maxfilesize", a.maxFileSizeMB).add("sharegroup", a.shareGroup).add("expire", a.expire).close();
		x.open("featurelist");
		for (Map.Entry<String, String> f : a.features.entrySet()) {
			if (!f.getKey().contains(".")) {
				x.open("feature", "name", f.getKey(), "enable", f.getValue());
				for (Map.Entry<String, String> p : a.features.entrySet()) {
					if (p.getKey().startsWith(f.getKey() + ".")) {
						x.attrs("property", "name", p.getKey().substring(f.getKey().length() + 1), "value", p.getValue());
					}
				}
				x.close();
			}
		}
		return x.close();
	}

	static String year(long millis) {
		return date(millis).isEmpty() ? "" : date(millis).substring(0, 4);
	}

	static String date(long millis) {
		return millis == 0 ? "" : java.time.Instant.ofEpochMilli(millis).toString().substring(0, 10);
	}

	/** "name@example.com" as "n***@example.com". */
	static String mask(String mail) {
		int at = mail.indexOf('@');
		return at <= 1 ? mail : mail.charAt(0) + "***" + mail.substring(at);
	}
}
