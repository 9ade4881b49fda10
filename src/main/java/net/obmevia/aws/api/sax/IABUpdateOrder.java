/*
 * Reads only the integer status of a JSON reply into IABUpdateOrderResponse; other keys are
 * ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABUpdateOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of a JSON reply.
 */
public class IABUpdateOrder extends BaseSaxHandler {
	private IABUpdateOrderResponse response = new IABUpdateOrderResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		// Throws JSONException if the text is not a JSON object or status is missing or not
		// numeric.
		response.setStatus(new JSONObject(json).getInt("status"));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
