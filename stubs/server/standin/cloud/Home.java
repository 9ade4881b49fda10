/*
 * Emulates the home cloud in memory. One State per cloud, fetched through shared, holds users
 * keyed by lower-cased user id, their devices, and device tickets keyed by a random value. routes
 * registers one XML route per CMDS entry; each request runs its command under the State's lock,
 * then adds the time in seconds to a reply that already carries status OK. A thrown Call.Fail
 * skips that reply. Most commands first resolve the ticket, which drops an expired one and checks
 * the cusid. ssofunccall runs another command with JSON parameters and wraps its status and XML in
 * sso_result.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in of the cloud service (runs and tests): the home cloud ("/aae/..."). Users
 * register here, and each device logs in with its device id: that gives the user's customer id
 * (cusid) and a device ticket, which every later call carries. A ticket lives for the system
 * property standin.home.ticketlife (ms, default one hour) and each keep-alive renews it. A call
 * with an unknown or expired ticket answers TICKET_INVALID.
 */
final class Home {

	static final class User {
		final String userid, cusid;
		final Map<String, Device> devices = new LinkedHashMap<>();
		String pwd, ssoflag, nickname;

		User(String userid, String cusid) {
			this.userid = userid;
			this.cusid = cusid;
		}
	}

	static final class Device {
		final String id;
		final User owner;
		String name = "", service = "", status = "offline", permission = "", nat = "", desc = "", ip = "", ice, pnsToken;
		final Map<String, String> acl = new LinkedHashMap<>();
		final List<String> paired = new ArrayList<>(), messages = new ArrayList<>();
		int wakeups;

		Device(String id, User owner) {
			this.id = id;
			this.owner = owner;
		}
	}

	static final class Ticket {
		final Device device;
		volatile long expires;

		Ticket(Device device) {
			this.device = device;
			renew();
		}

		void renew() {
			expires = Cloud.now() + Long.getLong("standin.home.ticketlife", Cloud.HOUR);
		}
	}

	static final class State {
		final Map<String, User> users = new LinkedHashMap<>();
		final Map<String, Ticket> tickets = new LinkedHashMap<>();
		final AtomicLong ids = new AtomicLong(5000);
	}

	/** A request's fields: the request XML, or the JSON parameters of an SSO function call. */
	interface Req {
		String x(String name);

		List<String> xs(String name);
	}

	interface Cmd {
		void run(Cloud cloud, State s, Req q, Xml reply) throws Exception;
	}

	static final Map<String, Cmd> CMDS = new LinkedHashMap<>();

	static {
		CMDS.put("registration", (cloud, s, q, r) -> {
			String userid = need(q, "userid");
			if (s.users.containsKey(userid.toLowerCase())) {
				throw Call.fail(Cloud.EXISTS);
			}
			User u = new User(userid, "C" + s.ids.incrementAndGet());
			u.pwd = need(q, "passwd");
			u.ssoflag = q.x("ssoflag");
			u.nickname = q.x("nickname");
			s.users.put(userid.toLowerCase(), u);
			r.add("cusid", u.cusid);
		});
		CMDS.put("getservicearea", (cloud, s, q, r) -> r.add("servicearea", user(s, q.x("userid")).userid));
		CMDS.put("getserviceareabyticket", (cloud, s, q, r) -> r.add("servicearea",
				user(s, cloud.user(q.x("ticket")).userid).userid));
		CMDS.put("login", (cloud, s, q, r) -> {
			User u = user(s, q.x("userid"));
			if (!u.pwd.equals(q.x("passwd"))) {
				throw Call.fail(Cloud.AUTH);
			}
			login(s, u, q, r);
		});
		// The ticket is a token of the cloud service, so a signed-in app user needs no password here.
		CMDS.put("loginbyticket", (cloud, s, q, r) -> login(s, user(s, cloud.user(q.x("ticket")).userid), q, r));
		CMDS.put("logout", (cloud, s, q, r) -> {
			ticket(s, q);
			s.tickets.remove(q.x("deviceticket"));
		});
		CMDS.put("getwebpath", (cloud, s, q, r) -> r.add("webpath", "/aae/web/" + ticket(s, q).device.owner.cusid));
		CMDS.put("getssoflag", (cloud, s, q, r) -> r.add("ssoflag", user(s, q.x("userid")).ssoflag));
		CMDS.put("queryfriend", (cloud, s, q, r) -> {
			ticket(s, q);
			User f = user(s, q.x("userid"));
			r.open("friend").add("userid", f.userid).add("cusid", f.cusid).add("nickname", f.nickname).close();
		});
		CMDS.put("listprofile", (cloud, s, q, r) -> {
			Ticket t = ticket(s, q);
			for (Device d : t.device.owner.devices.values()) {
				r.open("profile").add("deviceid", d.id).add("devicestatus", d.status).add("devicename", d.name)
						.add("deviceservice", d.service).add("devicenat", d.nat).add("devicedesc", d.desc)
						.add("deviceip", d.ip).close();
			}
			r.add("deviceticketexpiretime", t.expires / 1000);
		});
		CMDS.put("updateprofile", (cloud, s, q, r) -> {
			Device d = own(s, q, "deviceid");
			d.name = q.x("devicename");
			d.service = q.x("deviceservice");
			d.status = q.x("devicestatus");
			d.permission = q.x("permission");
			d.nat = q.x("devicenat");
			d.desc = q.x("devicedesc");
		});
		CMDS.put("unregister", (cloud, s, q, r) -> {
			Device d = own(s, q, "unregisterdeviceid");
			d.owner.devices.remove(d.id);
			s.tickets.values().removeIf(t -> t.device == d);
		});
		CMDS.put("createpin", (cloud, s, q, r) -> {
			Device d = ticket(s, q).device;
			Cloud.Code pin = cloud.issue("aae-pin", null, 6, 600_000L);
			pin.extra = d.owner.cusid + "/" + d.id;
			r.add("pin", pin.value);
		});
		CMDS.put("querypin", (cloud, s, q, r) -> {
			ticket(s, q);
			Cloud.Code pin = cloud.code("aae-pin", q.x("pin"));
			if (pin == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			r.add("cusid", pin.extra.split("/")[0]).add("deviceid", pin.extra.split("/")[1]);
		});
		CMDS.put("updateiceinfo", (cloud, s, q, r) -> own(s, q, "deviceid").ice = q.x("iceinfo"));
		CMDS.put("keepalive", (cloud, s, q, r) -> keepAlive(s, q, r));
		CMDS.put("keepaliveNIC", (cloud, s, q, r) -> keepAlive(s, q, r).ip = q.x("deviceip"));
		CMDS.put("pns_reg", (cloud, s, q, r) -> own(s, q, "deviceid").pnsToken = need(q, "pnstoken"));
		// Delivery is only simulated: the message is appended to the target device's list, and
		// only after that device has registered a push token.
		CMDS.put("pns_sendmsg", (cloud, s, q, r) -> {
			Device to = reachable(s, q);
			if (to.pnsToken == null) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			to.messages.add(need(q, "message"));
		});
		CMDS.put("friendacl_list", (cloud, s, q, r) -> {
			for (Map.Entry<String, String> e : own(s, q, "deviceid").acl.entrySet()) {
				r.open("acl").add("userid", e.getKey()).add("permission", e.getValue()).close();
			}
		});
		CMDS.put("friendacl_update", (cloud, s, q, r) -> {
			Device d = own(s, q, "deviceid");
			List<String> ids = q.xs("userid"), permissions = q.xs("permission");
			for (int i = 0; i < ids.size(); i++) {
				String p = i < permissions.size() ? permissions.get(i) : "";
				if (p.isEmpty() || p.equals("0")) {
					d.acl.remove(user(s, ids.get(i)).userid);
				} else {
					d.acl.put(user(s, ids.get(i)).userid, p);
				}
			}
		});
		CMDS.put("userbindtodevice_update", (cloud, s, q, r) -> {
			Device d = own(s, q, "deviceid");
			List<String> users = new ArrayList<>();
			for (String id : q.xs("paireduser_userid")) {
				users.add(user(s, id).userid);
			}
			d.paired.clear();
			d.paired.addAll(users);
		});
		CMDS.put("userbindtodevice_list", (cloud, s, q, r) -> {
			for (String id : own(s, q, "deviceid").paired) {
				r.add("paireduser_userid", id);
			}
		});
		// A wake-up only increments the target device's counter.
		CMDS.put("wakeupdevice", (cloud, s, q, r) -> reachable(s, q).wakeups++);
		CMDS.put("ssofunccall", (cloud, s, q, r) -> {
			String api = need(q, "apiid");
			Cmd cmd = CMDS.get(api);
			if (cmd == null || api.equals("ssofunccall")) {
				throw Call.fail(Cloud.NOT_FOUND);
			}
			JSONObject para = new JSONObject(q.x("parajson") == null ? "{}" : q.x("parajson"));
			para.put("cusid", q.x("cusid")).put("deviceid", q.x("deviceid")).put("deviceticket", q.x("deviceticket"));
			Xml result = new Xml(api);
			int status = Cloud.OK;
			try {
				cmd.run(cloud, s, json(para), result);
			} catch (Call.Fail f) {
				status = f.status;
			}
			r.open("sso_result").add("ResultCode", status).add("ResultDesc", status == Cloud.OK ? "OK" : "failed")
					.add("ResultDataType", "xml").add("ResultData", result.toString()).close();
		});
	}

	static void routes(StandIn.Routes routes) {
		for (Map.Entry<String, Cmd> e : CMDS.entrySet()) {
			routes.xml("/aae/" + e.getKey(), c -> {
				State s = c.cloud.shared("home", State::new);
				Xml reply = new Xml(e.getKey()).add("status", Cloud.OK);
				synchronized (s) {
					e.getValue().run(c.cloud, s, new Req() {
						public String x(String name) {
							return c.x(name);
						}

						public List<String> xs(String name) {
							return c.xs(name);
						}
					}, reply);
				}
				c.xml(reply.add("time", Cloud.now() / 1000));
			});
		}
	}

	private static Req json(JSONObject o) {
		return new Req() {
			public String x(String name) {
				List<String> all = xs(name);
				return all.isEmpty() ? null : all.get(0);
			}

			public List<String> xs(String name) {
				List<String> out = new ArrayList<>();
				Object v = o.opt(name);
				if (v instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) v).length(); i++) {
						out.add(String.valueOf(((JSONArray) v).opt(i)));
					}
				} else if (v != null) {
					out.add(String.valueOf(v));
				}
				return out;
			}
		};
	}

	private static String need(Req q, String name) {
		String v = q.x(name);
		if (v == null || v.isEmpty()) {
			throw Call.fail(Cloud.BAD_REQUEST);
		}
		return v;
	}

	private static User user(State s, String userid) {
		User u = userid == null ? null : s.users.get(userid.trim().toLowerCase());
		if (u == null) {
			throw Call.fail(Cloud.NOT_FOUND);
		}
		return u;
	}

	private static void login(State s, User u, Req q, Xml r) {
		String id = need(q, "deviceid");
		Device d = u.devices.computeIfAbsent(id, k -> new Device(k, u));
		if (d.owner != u) {
			throw Call.fail(Cloud.NOT_ALLOWED);
		}
		String value = Cloud.random(24);
		Ticket t = new Ticket(d);
		s.tickets.put(value, t);
		r.add("cusid", u.cusid).add("deviceticket", value).add("deviceticketexpiretime", t.expires / 1000);
	}

	/** The live ticket of the request, which must belong to its cusid. */
	private static Ticket ticket(State s, Req q) {
		Ticket t = s.tickets.get(q.x("deviceticket"));
		if (t != null && t.expires < Cloud.now()) {
			s.tickets.remove(q.x("deviceticket"));
			t = null;
		}
		if (t == null) {
			throw Call.fail(Cloud.TICKET_INVALID);
		}
		if (!t.device.owner.cusid.equals(q.x("cusid"))) {
			throw Call.fail(Cloud.AUTH);
		}
		return t;
	}

	/** The caller's device named by the field (the ticket's own device when the field is absent). */
	private static Device own(State s, Req q, String field) {
		Ticket t = ticket(s, q);
		String id = q.x(field);
		Device d = id == null ? t.device : t.device.owner.devices.get(id);
		if (d == null) {
			throw Call.fail(Cloud.NOT_FOUND);
		}
		return d;
	}

	/** The device todeviceid, which the caller owns, is paired with or has a permission on. */
	private static Device reachable(State s, Req q) {
		User me = ticket(s, q).device.owner;
		String id = need(q, "todeviceid");
		for (User u : s.users.values()) {
			Device d = u.devices.get(id);
			if (d != null) {
				if (u != me && !d.paired.contains(me.userid) && !d.acl.containsKey(me.userid)) {
					throw Call.fail(Cloud.NOT_ALLOWED);
				}
				return d;
			}
		}
		throw Call.fail(Cloud.NOT_FOUND);
	}

	private static Device keepAlive(State s, Req q, Xml r) {
		Ticket t = ticket(s, q);
		t.renew();
		t.device.status = "online";
		r.add("deviceticketexpiretime", t.expires / 1000);
		return t.device;
	}
}
