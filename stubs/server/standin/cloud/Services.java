package standin.cloud;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in of the cloud service (runs and tests): the mail relay (share notifications
 * are put in the stand-in's mail folder, not sent), the job relay (jobs are kept per queue), DPM
 * (the applications kept on each account, see {@link #dpm}), OmniUtils (address info and the access
 * log, kept in memory) and the office (WOPI) links.
 */
final class Services {

	static final int DPM_PAGE = 20;
	/**
	 * The DPM applications accounts start with, read at the start from the file named by the system
	 * property standin.dpm (default stubs/dpm.json; none when it is missing): a JSON object from user
	 * id to that account's applications, oldest first, in the form the DPM replies carry.
	 */
	static volatile JSONObject dpmFile = new JSONObject();

	static void routes(StandIn.Routes routes) {
		dpmFile = readDpm(new File(System.getProperty("standin.dpm", "stubs/dpm.json")));
		routes.xml("/mailrelay/sendshareemail/", c -> {
			List<String> to = c.xs("receiveuserid");
			String template = c.x("templateid"), url = c.x("shareurl");
			if (to.isEmpty() || template == null || url == null) {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			String from = String.join(", ", c.xs("senduserid"));
			for (String id : to) {
				Cloud.Account a = c.cloud.find(id);
				if (a == null && !id.contains("@")) {
					throw Call.fail(Cloud.NOT_FOUND);
				}
				Cloud.mail(a != null ? a.mailTo() : id, template + ": " + c.x("entryname"),
						from + " shared \"" + c.x("entryname") + "\" (" + c.x("locale") + ")\n" + url);
			}
			c.xml(new Xml("sendshareemail").add("status", Cloud.OK));
		});
		routes.xml("/mailrelay/status/", c -> c.xml(new Xml("mailrelay").add("status", Cloud.OK)));
		routes.xml("/mailrelay/version/", c -> c.xml(new Xml("mailrelay").add("status", Cloud.OK).add("version", "1.0")));

		routes.xml("/jobrelay/submitjob/", c -> {
			String queue = c.x("queue"), message = c.x("message");
			if (queue == null || queue.isEmpty() || message == null) {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			List<String> jobs = jobs(c.cloud, queue);
			synchronized (jobs) {
				jobs.add(message);
				c.xml(new Xml("submitjob").add("status", Cloud.OK));
			}
		});

		routes.json("/dpm/history/v1", c -> {
			List<JSONObject> all = dpm(c.user()), found = new ArrayList<>();
			long from = Long.parseLong(c.query.getOrDefault("startDttmMillis", "0"));
			long to = Long.parseLong(c.query.getOrDefault("endDttmMillis", String.valueOf(Long.MAX_VALUE)));
			synchronized (all) {
				for (int i = all.size() - 1; i >= 0; i--) {
					JSONObject d = all.get(i);
					long at = d.getLong("createdDttmMillis");
					if (at >= from && at <= to && same(c, "type", d) && same(c, "state", d)) {
						found.add(d);
					}
				}
			}
			int page = Math.max(1, Integer.parseInt(c.query.getOrDefault("page", "1")));
			int first = Math.min(found.size(), (page - 1) * DPM_PAGE);
			c.json(new JSONObject().put("status", Cloud.OK).put("page", page)
					.put("totalPages", (found.size() + DPM_PAGE - 1) / DPM_PAGE)
					.put("histories", new JSONArray(found.subList(first, Math.min(found.size(), first + DPM_PAGE)))));
		});
		routes.json("/dpm/detail/v1/*", c -> {
			String id = c.path.substring(c.path.lastIndexOf('/') + 1);
			List<JSONObject> all = dpm(c.user());
			synchronized (all) {
				for (JSONObject d : all) {
					if (d.getString("id").equals(id)) {
						c.json(new JSONObject(d.toString()).put("status", Cloud.OK));
						return;
					}
				}
			}
			throw Call.fail(Cloud.NOT_FOUND);
		});

		routes.xml("/omniutils/getnetaddrinfo/", c -> c.xml(new Xml("getnetaddrinfo").add("status", Cloud.OK)
				.open("addressinfo").add("ip", c.ex.getRemoteAddress().getAddress().getHostAddress()).close()));
		routes.json("/omniutils/accesslog/", c -> {
			if (c.form("u") == null || c.form("cmd") == null) {
				throw Call.fail(Cloud.BAD_REQUEST);
			}
			Map<String, String> entry = new LinkedHashMap<>();
			for (String k : new String[] { "id", "u", "cmd", "s", "p_msg", "ctp", "cv", "sid", "mft", "pn", "os" }) {
				entry.put(k, c.form(k));
			}
			List<Map<String, String>> log = accessLog(c.cloud);
			synchronized (log) {
				log.add(entry);
			}
			c.json(new JSONObject().put("status", Cloud.OK));
		});

		for (String prefix : new String[] { "", "/wopi" }) {
			routes.json(prefix + "/getDocumentLink", c -> {
				JSONObject q = c.json();
				Cloud.Account a = c.cloud.user(q.optString("token", null));
				String type = q.optString("type"), fileId = q.optString("fileId");
				if (!type.equals("edit") && !type.equals("view")) {
					throw Call.fail(Cloud.BAD_REQUEST);
				}
				Tree t = Tree.of(a);
				synchronized (Tree.class) {
					Tree.Node n = t.find(fileId);
					if (n == null || n.folder || t.removed(n)) {
						throw Call.fail(Cloud.NOT_FOUND);
					}
				}
				Cloud.Code access = c.cloud.issue("wopi", a, 0, Cloud.HOUR);
				access.extra = fileId;
				c.json(new JSONObject().put("status", Cloud.OK).put("url", "https://" + c.self() + "/wopi/files/" + fileId
						+ "?access_token=" + access.value + "&action=" + type + "&ui=" + q.optString("locale")));
			});
		}
		routes.json("/wopi/version", c -> c.json(new JSONObject().put("status", Cloud.OK).put("version", "1.0")));
	}

	/**
	 * The DPM applications of an account, oldest first, as the JSON objects the DPM replies carry:
	 * at first those of the DPM file under its user id (any case); tests add more.
	 */
	static List<JSONObject> dpm(Cloud.Account a) {
		return a.data("dpm", () -> fromDpmFile(a.userid));
	}

	/** Copies of the applications of the DPM file under this user id (any case). */
	static List<JSONObject> fromDpmFile(String userid) {
		List<JSONObject> list = new ArrayList<>();
		try {
			for (Iterator<String> users = dpmFile.keys(); users.hasNext();) {
				String user = users.next();
				if (user.equalsIgnoreCase(userid)) {
					JSONArray seeded = dpmFile.getJSONArray(user);
					for (int i = 0; i < seeded.length(); i++) {
						list.add(new JSONObject(seeded.getJSONObject(i).toString()));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("DPM file: the applications of " + userid + " are not a list of objects", e);
		}
		return list;
	}

	static JSONObject readDpm(File file) {
		try {
			return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					: new JSONObject();
		} catch (Exception e) {
			throw new IllegalStateException("DPM file " + file + " unreadable", e);
		}
	}

	static List<String> jobs(Cloud cloud, String queue) {
		Map<String, List<String>> queues = cloud.shared("jobrelay", LinkedHashMap::new);
		synchronized (queues) {
			return queues.computeIfAbsent(queue, k -> new ArrayList<>());
		}
	}

	static List<Map<String, String>> accessLog(Cloud cloud) {
		return cloud.shared("accesslog", ArrayList::new);
	}

	private static boolean same(Call c, String filter, JSONObject d) {
		String want = c.query.get(filter);
		return want == null || want.equals(d.optString(filter));
	}
}
