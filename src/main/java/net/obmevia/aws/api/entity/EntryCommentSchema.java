/*
 * Builds the JSON text of each comment call from one collection name and one key attribute, both
 * fixed in the constructor. Every method starts from payload(), which holds only the collection.
 * The calls that target existing comments add a match object from matching(). Each method then
 * adds its own part (key, entry, set, remove or paging) and returns the text.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChameleonDB payloads for comments on files and folders. The comments live in the collection
 * "namespace.table"; folderKey names the attribute that holds the commented entry's id (for
 * example "fileid" or "folderid"), so all comments of one entry share that value and each is told
 * apart by the seq number ChameleonDB gives it.
 */
public class EntryCommentSchema {
	private String collection;
	private String folderKey;

	public EntryCommentSchema(String table, String folderKey, String namespace) {
		// For table "comments" and namespace "app", the collection is "app.comments".
		this.collection = namespace + "." + table;
		this.folderKey = folderKey;
	}

	public String getCreateEntrySchemaStringAsJSon() {
		try {
			// Gives, for example, {"collection":"app.comments","key":"fileid"}.
			return payload().put("key", folderKey).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getPutEntryStringAsJSon(String author, String fileid, String msg, String datetime, long timestamp) {
		try {
			// The entry id is stored under folderKey, so the match built by matching() later finds
			// this comment.
			JSONObject entry = new JSONObject().put(folderKey, fileid).put("author", author).put("msg", msg)
					.put("datetime", datetime).put("timestamp", timestamp);
			return payload().put("entry", entry).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getGetEntryStringAsJSon(String fileid) {
		return matching(fileid, null).toString();
	}

	/**
	 * Deletes every comment on the entry.
	 */
	public String getDeleteEntryStringAsJSon(String fileid) {
		return matching(fileid, null).toString();
	}

	/**
	 * Sets the given attributes of one comment; without seq, of every comment on the entry.
	 */
	public String getUpdateEntryStringAsJSon(String fileid, HashMap values, Integer seq) {
		try {
			// new JSONObject(values) copies the map's entries into the set object.
			return matching(fileid, seq).put("set", new JSONObject(values)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDeleteEntryAttributesStringAsJSon(String fileid, ArrayList names, Integer seq) {
		try {
			// The names go as a JSON array under remove.
			return matching(fileid, seq).put("remove", new JSONArray(names)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One page of the whole collection, from index on, ordered by the attribute orderBy.
	 */
	public String getQueryStringAsJSon(int limit, String orderBy, boolean descending, int index) {
		try {
			return payload().put("limit", limit).put("orderBy", orderBy).put("descending", descending)
					.put("index", index).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject payload() {
		try {
			return new JSONObject().put("collection", collection);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject matching(String fileid, Integer seq) {
		try {
			JSONObject match = new JSONObject().put(folderKey, fileid);
			if (seq != null) {
				// With seq 3 and id "42", the match becomes {"fileid":"42","seq":3}; without seq
				// it holds only the id and so covers every comment of the entry.
				match.put("seq", seq.intValue());
			}
			return payload().put("match", match);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
