/*
 * Holds five strings from the constructor and turns them into one JSON object with the keys token,
 * sid, fileId, locale and type.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the office server for a link that opens one file for viewing or editing (type "view" or
 * "edit").
 */
public class GetDocumentLinkRequest {
	private String token;
	private String sid;
	private String fileId;
	private String locale;
	private String type;

	public GetDocumentLinkRequest(String token, String sid, String fileId, String locale, String type) {
		this.token = token;
		this.sid = sid;
		this.fileId = fileId;
		this.locale = locale;
		this.type = type;
	}

	public String toJson() {
		try {
			// In org.json, put removes a key whose value is null, so any field left null is simply
			// missing from the JSON.
			return new JSONObject().put("token", token).put("sid", sid).put("fileId", fileId).put("locale", locale)
					.put("type", type).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
