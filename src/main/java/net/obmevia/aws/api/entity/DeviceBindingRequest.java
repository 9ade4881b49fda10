/*
 * Public fields set by the caller are written by toJson under the same names as one JSON object.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to bind this device to the account that the midway token of a login stands for; the server
 * then sends a one-time ticket by the delivery method (for example to the account's mail).
 */
public class DeviceBindingRequest {
	public String midwayToken;
	public String deviceId;
	public String deviceName;
	public String deviceModel;
	public String ticketDeliveryMethod;

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("midwayToken", midwayToken);
			json.put("deviceId", deviceId);
			json.put("deviceName", deviceName);
			json.put("deviceModel", deviceModel);
			// org.json's put removes the name when the value is null, so unset fields are absent
			// from the JSON rather than sent as null.
			json.put("ticketDeliveryMethod", ticketDeliveryMethod);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}
}
