/*
 * One parseJson call sets the status of a SetAccessLogResponse, which getResponse returns.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetAccessLogResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of the JSON reply.
 */
public class SetAccessLog extends BaseSaxHandler {
	private SetAccessLogResponse response = new SetAccessLogResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		// Malformed JSON, or a missing or non-numeric status, throws JSONException and leaves the
		// status unset.
		response.setStatus(new JSONObject(json).getInt("status"));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
