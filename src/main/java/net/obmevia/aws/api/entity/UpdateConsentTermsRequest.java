/*
 * Serializes three strings into one flat JSON object and wraps any JSONException unchecked.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the account's consent to one set of terms ("serviceagreement" or "privacypolicy").
 */
public class UpdateConsentTermsRequest {
	private String userId;
	private String password;
	private String terms;

	public UpdateConsentTermsRequest(String userId, String password, String terms) {
		this.userId = userId;
		this.password = password;
		this.terms = terms;
	}

	public String toJson() {
		try {
			// With org.json, putting a null value removes the key. A null field is therefore
			// absent from the output rather than written as null.
			return new JSONObject().put("userId", userId).put("password", password).put("terms", terms).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
