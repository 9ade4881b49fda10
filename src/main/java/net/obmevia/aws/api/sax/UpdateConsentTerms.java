/*
 * Reads a JSON reply through parseJson and puts only its status into an
 * UpdateConsentTermsResponse.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.UpdateConsentTermsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of a JSON reply.
 */
public class UpdateConsentTerms extends BaseSaxHandler {
	private UpdateConsentTermsResponse response = new UpdateConsentTermsResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		// Other keys are ignored; an absent or non-numeric status throws JSONException before
		// anything is set.
		response.setStatus(new JSONObject(json).getInt("status"));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
