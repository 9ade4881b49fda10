/*
 * Parses a JSON order reply into IABCreateOrderResponse: status always, and a Data holding
 * paymentId only when data is present as an object.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABCreateOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"status", "data": {"paymentId"}}.
 */
public class IABCreateOrder extends BaseSaxHandler {
	private IABCreateOrderResponse response = new IABCreateOrderResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		response.setStatus(object.getInt("status"));
		JSONObject data = object.optJSONObject("data");
		if (data != null) {
			response.data = new IABCreateOrderResponse.Data();
			// getString throws JSONException if data lacks paymentId, so such a data object fails
			// the whole parse.
			response.data.paymentId = data.getString("paymentId");
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
