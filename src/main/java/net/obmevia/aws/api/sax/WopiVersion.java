/*
 * parseJson fills a WopiVersionResponse from the JSON text in one pass, and getResponse returns
 * it.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.WopiVersionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status and the version of the JSON reply.
 */
public class WopiVersion extends BaseSaxHandler {
	private WopiVersionResponse response = new WopiVersionResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		response.setStatus(object.getInt("status"));
		// The null fallback leaves version null when it is absent, while status is required and
		// getInt throws without it.
		response.setVersion(object.optString("version", null));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
