package standin.cloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in of the cloud service (runs and tests): ChameleonDB, the entry store of file
 * comments and the message centre. Every call is a POST of a JSON payload to "/" naming the action
 * in X-Omni-Target, with the user's token in X-Omni-Token. A collection is made by
 * CreateEntrySchema with the name of its key attribute; each entry put into it gets a seq number
 * (unique in the collection) and LastModified (ms). GetEntry, UpdateEntry and DeleteEntry select
 * entries by "match", which must name the key attribute; none matching answers NOT_FOUND. Query
 * returns a page ("limit" from "index", or from the X-Omni-Handle of the previous page) ordered by
 * "orderBy", with "handle" set while more follow.
 */
final class ChameleonDb {

	static final class Collection {
		final String key;
		final List<JSONObject> entries = new ArrayList<>();
		int seq;

		Collection(String key) {
			this.key = key;
		}
	}

	static void routes(StandIn.Routes routes) {
		routes.json("/", c -> {
			c.cloud.user(c.header("X-Omni-Token"));
			Map<String, Collection> db = c.cloud.shared("chameleondb", LinkedHashMap::new);
			String action = String.valueOf(c.header("X-Omni-Target")).replace("ChameleonDB.", "");
			JSONObject q = c.json(), reply = new JSONObject().put("status", Cloud.OK);
			synchronized (db) {
				if (action.equals("CreateEntrySchema")) {
					Collection made = db.computeIfAbsent(need(q, "collection"), k -> new Collection(need(q, "key")));
					if (!made.key.equals(q.getString("key"))) {
						throw Call.fail(Cloud.EXISTS);
					}
					c.json(reply);
					return;
				}
				Collection col = db.get(need(q, "collection"));
				if (col == null) {
					throw Call.fail(Cloud.NOT_FOUND);
				}
				if (action.equals("PutEntry")) {
					JSONObject e = new JSONObject(q.getJSONObject("entry").toString());
					if (!e.has(col.key)) {
						throw Call.fail(Cloud.BAD_REQUEST);
					}
					col.entries.add(e.put("seq", ++col.seq).put("LastModified", Cloud.now()));
					c.json(reply.put("entry", e));
				} else if (action.equals("Query")) {
					List<JSONObject> found = select(col, q.optJSONObject("match"), false);
					String by = q.optString("orderBy", "seq");
					int sign = q.optBoolean("descending") ? -1 : 1;
					found.sort((a, b) -> sign * compare(a.opt(by), b.opt(by)));
					String handle = c.header("X-Omni-Handle");
					int from = handle != null && !handle.trim().isEmpty() ? Integer.parseInt(handle.trim()) : q.optInt("index");
					int to = Math.min(found.size(), from + q.optInt("limit", 500));
					reply.put("entries", new JSONArray(found.subList(Math.min(from, to), to)));
					c.json(to < found.size() ? reply.put("handle", String.valueOf(to)) : reply);
				} else {
					List<JSONObject> found = select(col, q.optJSONObject("match"), true);
					if (action.equals("DeleteEntry")) {
						col.entries.removeAll(found);
					} else if (action.equals("UpdateEntry")) {
						JSONObject set = q.optJSONObject("set");
						JSONArray remove = q.optJSONArray("remove");
						for (JSONObject e : found) {
							for (Iterator<String> it = set == null ? null : set.keys(); it != null && it.hasNext();) {
								String k = it.next();
								e.put(k, set.get(k));
							}
							for (int i = 0; remove != null && i < remove.length(); i++) {
								e.remove(String.valueOf(remove.get(i)));
							}
							e.put("LastModified", Cloud.now());
						}
					} else if (!action.equals("GetEntry")) {
						throw Call.fail(Cloud.BAD_REQUEST);
					}
					c.json(reply.put("entries", new JSONArray(found)));
				}
			}
		});
	}

	private static String need(JSONObject q, String name) {
		String v = q.optString(name, "");
		if (v.isEmpty()) {
			throw Call.fail(Cloud.BAD_REQUEST);
		}
		return v;
	}

	/** The entries whose attributes equal every value of match; byKey demands the key attribute. */
	private static List<JSONObject> select(Collection col, JSONObject match, boolean byKey) {
		if (byKey && (match == null || !match.has(col.key))) {
			throw Call.fail(Cloud.BAD_REQUEST);
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject e : col.entries) {
			boolean ok = true;
			for (Iterator<String> it = match == null ? null : match.keys(); ok && it != null && it.hasNext();) {
				String k = it.next();
				ok = norm(e.opt(k)).equals(norm(match.opt(k)));
			}
			if (ok) {
				out.add(e);
			}
		}
		if (byKey && out.isEmpty()) {
			throw Call.fail(Cloud.NOT_FOUND);
		}
		return out;
	}

	/** Values compare as text; true/false equal 1/0, and 3.0 equals 3. */
	private static String norm(Object v) {
		String s = String.valueOf(v);
		if (v instanceof Boolean || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(s) ? "1" : "0";
		}
		if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) {
			return String.valueOf(((Number) v).longValue());
		}
		return s;
	}

	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
