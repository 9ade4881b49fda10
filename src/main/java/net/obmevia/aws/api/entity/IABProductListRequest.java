/*
 * toJson writes userId, token and language as one JSON object; any of them left null is omitted,
 * because org.json's put drops null values.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the store for the products offered to the account, in the given "language_COUNTRY".
 */
public class IABProductListRequest {
	public String userId;
	public String token;
	public String language;

	public String toJson() {
		try {
			return new JSONObject().put("userId", userId).put("token", token).put("language", language).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
