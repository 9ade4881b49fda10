/*
 * Runs message-entry operations against one shared ChameleonDbApi. Each public method turns its
 * string arguments and the caller's ApiConfig into a JSON payload via MessageSchema, passes it to
 * the matching ChameleonDbApi call and returns that call's HashMap. The constructor creates the
 * client from the given URI; each method rebuilds it from ApiConfig only if the field has become
 * null. Some numeric strings are parsed without a catch, so bad input fails with
 * NumberFormatException before any request.
 */
package net.obmevia.aws.api.helper;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ChameleonDbApi;
import net.obmevia.aws.api.entity.MessageSchema;

public class MessageHelper {
	public final static String TAG = MessageHelper.class.getSimpleName();
	/**
	 * Shared by all methods. It is package-visible, and the null fallback in each method recreates
	 * it from config.chameleonDB, not from chameleondburi, if it has been cleared.
	 */
	ChameleonDbApi chameleonDbApi;
	String chameleondburi = null;
	ArrayList actionList = new ArrayList();

	public MessageHelper(String chameleondburi, boolean isPrivate) {
		this.chameleondburi = chameleondburi;
		this.chameleonDbApi = new ChameleonDbApi(this.chameleondburi, isPrivate);
	}

	public HashMap add(ApiConfig config, String owner, String parentcollection,
			String entryexpiry, String title, String ttype,
			String isprivateMsg, String createDate, String lastChangeDate)
			throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		// Here the single-string MessageSchema constructor receives createDate, while the other
		// methods pass a user id to it.
		MessageSchema messageSchema = new MessageSchema(createDate);
		// entryexpiry and isprivateMsg go through Boolean.parseBoolean, so only "true" in any case
		// gives true and null gives false; ttype goes through Integer.parseInt and throws
		// NumberFormatException for null or non-numeric text such as "a1", before anything is
		// sent.
		String jsonString = messageSchema.getAddMessagePayloadJSon(owner,
				parentcollection, title, Boolean.parseBoolean(entryexpiry),
				Integer.parseInt(ttype),
				Boolean.parseBoolean(isprivateMsg), config.userid,
				lastChangeDate);

		Log.d("Add message payload", jsonString);
		return chameleonDbApi.entryAdd(config, jsonString);
	}

	public HashMap remove(ApiConfig config, String entryId) throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String owner = config.userid;
		config.getToken();
		MessageSchema messageSchema = new MessageSchema(owner);
		String jsonString = messageSchema.getDeleteEntryStringAsJSon(entryId);
		return chameleonDbApi.entryDelete(config, jsonString);
	}

	public HashMap removeMessage(ApiConfig config, String entryId, String ttype,
								 boolean isprivateMsg, String owner) throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String isprivate;
		// The boolean flag is sent as the string "1" for true or "0" for false.
		if (isprivateMsg) {
			isprivate = "1";
		} else {
			isprivate = "0";
		}
		MessageSchema messageSchema = new MessageSchema(entryId, isprivate, owner);
		String jsonString = messageSchema.getDeleteEntryInfoStringAsJSon(ttype);
		return chameleonDbApi.entryDelete(config, jsonString);
	}
	
	public HashMap update(ApiConfig config, String owner,
			String reference, String readUpdate, String createDate)
			throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		// createDate must be a decimal int. If parsing fails, seq stays null and the update
		// still goes ahead with null. A value beyond Integer range, e.g. 1700000000000, also ends
		// up null.
		Integer seq = null;
		try {
			seq = Integer.parseInt(createDate);
		} catch (Exception e) {
			Log.e(TAG, "convert format error");
		}

		// Only non-blank arguments become changes: reference "abc" adds parentId=abc, readUpdate
		// "true" adds read=true, while readUpdate "yes" adds read=false. If both are null or blank
		// the map is empty and the update is still sent.
		HashMap changeValues = new HashMap();
		if (reference != null && reference.trim().length() > 0) {
			changeValues.put("parentId", reference);
		}
		if (readUpdate != null && readUpdate.trim().length() > 0) {
			changeValues.put("read", Boolean.parseBoolean(readUpdate));
		}
		MessageSchema messageSchema = new MessageSchema(config.userid);
		String jsonString = messageSchema.getUpdateEntryStringAsJSon(owner,
				changeValues, seq);
		return chameleonDbApi.entryUpdate(config, jsonString);
	}

	public HashMap deleteEntryAttributes(ApiConfig config, String owner,
			String entryexpiry, String ttype, String isprivateMsg,
			String lastChangeDate, String createDate) throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String userid = config.userid;
		config.getToken();
		// Unlike update, a createDate that fails to parse leaves seq null without logging.
		Integer seq = null;
		MessageSchema messageSchema = new MessageSchema(userid);
		try {
			seq = Integer.parseInt(createDate);
		} catch (Exception e) {
		}
		// ttype is added as given, lastChangeDate as its Boolean.parseBoolean value; each is
		// skipped when null or blank, so the list may be empty.
		ArrayList attributeName = new ArrayList();
		if (ttype != null && ttype.trim().length() > 0) {
			attributeName.add(ttype);
		}
		if (lastChangeDate != null && lastChangeDate.trim().length() > 0) {
			attributeName.add(Boolean.parseBoolean(lastChangeDate));
		}
		boolean expiry = Boolean.parseBoolean(entryexpiry);
		// Here isprivateMsg must be an integer string such as "1" or "0"; add reads the same-named
		// argument as a boolean, so passing "true" here throws NumberFormatException.
		int isprivate = Integer.parseInt(isprivateMsg);
		String jsonString = messageSchema.getDeleteEntryAttributesStringAsJSon(
				owner, expiry, isprivate, attributeName, seq);

		return chameleonDbApi.entryUpdate(config, jsonString);
	}

	public HashMap queryEntry(ApiConfig config, String owner)
			throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String userid = config.userid;
		config.getToken();

		MessageSchema messageSchema = new MessageSchema(userid);
		String jsonString = messageSchema.getGetEntryStringAsJSon(owner);

		return chameleonDbApi.entryGetEntry(config, jsonString);
	}

	public HashMap queryList(ApiConfig config, String... args)
			throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String owner = config.userid;
		config.getToken();
		MessageSchema messageSchema = new MessageSchema(owner);
		boolean descending = true;
		int index = 0;
		// Always requests the first page (index 0) of up to 500 entries ordered by LastModified,
		// in descending order. Extra args are passed to entryQuery unchanged.
		int pagesize = 500;
		String jsonString = messageSchema.getQueryStringAsJSon(pagesize,
				"LastModified", descending, index);
		// args are forwarded to entryQuery as given; calling with none passes an empty array.
		return chameleonDbApi.entryQuery(config, jsonString, args);
	}

	public HashMap createEntrySchema(ApiConfig config) throws IOException {
		if (chameleonDbApi == null) {
			chameleonDbApi = new ChameleonDbApi(config.chameleonDB,
					config.isPrivate);
		}
		String owner = config.userid;
		config.getToken();

		MessageSchema messageSchema = new MessageSchema(owner);
		String jsonString = messageSchema.getCreateEntrySchemaStringAsJSon();
		return chameleonDbApi.entryCreateSchema(config, jsonString);
	}
}
