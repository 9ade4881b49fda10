/*
 * The caller sets the three public fields, then toJson writes them as one JSON object under the
 * same names.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the one-time ticket the user received, which completes the binding of this device.
 */
public class DeviceBindingValidateRequest {
	public String midwayToken;
	public String deviceId;
	public String oneTimeTicket;

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("midwayToken", midwayToken);
			json.put("deviceId", deviceId);
			// A null field is left out of the JSON.
			json.put("oneTimeTicket", oneTimeTicket);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}
}
