/*
 * Builds the JSON request bodies for message-centre calls to ChameleonDB. Every body starts from
 * payload(), which names the collection. Each method then adds a match object to pick messages,
 * and where needed an entry, set, remove or paging fields. Some methods read the owner, entry id
 * and privacy flag fixed at construction, while others take the owner as an argument. The
 * constructor chosen therefore decides which methods have their data.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChameleonDB payloads for the message centre. Messages live in the collection "messagecenter"
 * keyed by "owner", the user they are for; each has the seq number ChameleonDB gives it, which
 * is the message's entry id.
 */
public class MessageSchema {
	private static final String COLLECTION = "messagecenter";

	/**
	 * Set by both constructors. entryId and isprivate stay null when the one-argument constructor
	 * is used.
	 */
	private String owner;
	private String entryId;
	private String isprivate;

	public MessageSchema(String owner) {
		this.owner = owner;
	}

	public MessageSchema(String entryId, String isprivate, String owner) {
		this.entryId = entryId;
		this.isprivate = isprivate;
		this.owner = owner;
	}

	public String getCreateEntrySchemaStringAsJSon() {
		try {
			// The schema body names owner as the key attribute of the collection.
			return payload().put("key", "owner").toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getAddMessagePayloadJSon(String owner, String parentcollection, String title, boolean entryexpiry,
			int type, boolean isprivate, String author, String lastChangeDate) {
		try {
			// read is always false, so every added message starts unread. The owner argument goes
			// into the entry; the field does not.
			JSONObject entry = new JSONObject().put("owner", owner).put("parentcollection", parentcollection)
					.put("title", title).put("entryexpiry", entryexpiry).put("type", type)
					.put("isprivate", isprivate).put("author", author).put("lastchangedate", lastChangeDate)
					.put("read", false);
			return payload().put("entry", entry).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches every message of the owner argument. The field owner is not used here.
	 */
	public String getGetEntryStringAsJSon(String owner) {
		try {
			return payload().put("match", new JSONObject().put("owner", owner)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDeleteEntryStringAsJSon(String entryId) {
		try {
			// Matches by the field owner and the given seq, which is put in as the string it was
			// given.
			return payload().put("match", new JSONObject().put("owner", owner).put("seq", entryId)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes the message only when its owner, privacy flag and type match.
	 */
	public String getDeleteEntryInfoStringAsJSon(String type) {
		try {
			// Needs the three-argument constructor, because seq and isprivate come from its
			// fields.
			JSONObject match = new JSONObject().put("owner", owner).put("seq", entryId).put("isprivate", isprivate)
					.put("type", type);
			return payload().put("match", match).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getUpdateEntryStringAsJSon(String owner, HashMap values, Integer seq) {
		try {
			// new JSONObject(values) copies the map's entries into the set object. For example,
			// values {read=true} with seq 7 give
			// {"collection":"messagecenter","match":{"owner":o,"seq":7},"set":{"read":true}}.
			return payload().put("match", match(owner, seq)).put("set", new JSONObject(values)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDeleteEntryAttributesStringAsJSon(String owner, boolean entryexpiry, int isprivate,
			ArrayList names, Integer seq) {
		try {
			// The expiry and privacy values join owner and seq in the match. remove lists the
			// attribute names to drop.
			JSONObject match = match(owner, seq).put("entryexpiry", entryexpiry).put("isprivate", isprivate);
			return payload().put("match", match).put("remove", new JSONArray(names)).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One page of this owner's messages, from index on, ordered by the attribute orderBy.
	 */
	public String getQueryStringAsJSon(int limit, String orderBy, boolean descending, int index) {
		try {
			// limit, orderBy, descending and index are top-level fields beside match, not inside
			// it.
			return payload().put("match", new JSONObject().put("owner", owner)).put("limit", limit)
					.put("orderBy", orderBy).put("descending", descending).put("index", index).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a fresh object on every call, so no two bodies share state.
	 */
	private JSONObject payload() throws JSONException {
		return new JSONObject().put("collection", COLLECTION);
	}

	/**
	 * A null seq is left out, so the match covers all of the owner's messages. Otherwise seq goes
	 * in as an int: seq 12 gives {"owner":o,"seq":12}.
	 */
	private JSONObject match(String owner, Integer seq) throws JSONException {
		JSONObject match = new JSONObject().put("owner", owner);
		if (seq != null) {
			match.put("seq", seq.intValue());
		}
		return match;
	}
}
