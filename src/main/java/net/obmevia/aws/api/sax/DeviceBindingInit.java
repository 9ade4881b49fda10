/*
 * Turns a device-binding init JSON reply into a DeviceBindingResponse; only parseJson is used, not
 * the SAX callbacks.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DeviceBindingResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON reply {"status":0,"ticketDelivery":{"target","expiryDttmMillis",
 * "reInitHintSeconds"}}; ticketDelivery stays null when the reply has none.
 */
public class DeviceBindingInit extends BaseSaxHandler {
	DeviceBindingResponse response = new DeviceBindingResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		response.status = reply.getInt("status");
		// Status is held both in the public field and in the inherited one, so readers of either
		// see the same value.
		response.setStatus(response.status);
		JSONObject delivery = reply.optJSONObject("ticketDelivery");
		if (delivery != null) {
			response.ticketDelivery = new DeviceBindingResponse.TicketDelivery();
			response.ticketDelivery.target = delivery.optString("target");
			// optLong and optInt give 0 for missing keys, and optString gives empty text for a
			// missing target.
			response.ticketDelivery.expiryDttmMillis = delivery.optLong("expiryDttmMillis");
			response.ticketDelivery.reInitHintSeconds = delivery.optInt("reInitHintSeconds");
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
