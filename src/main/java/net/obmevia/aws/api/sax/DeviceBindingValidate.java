/*
 * Reads only the status of a device-binding validate JSON reply into its response.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DeviceBindingValidateResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of the JSON reply {"status":0}.
 */
public class DeviceBindingValidate extends BaseSaxHandler {
	DeviceBindingValidateResponse response = new DeviceBindingValidateResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		// getInt throws JSONException when status is missing or not a number.
		response.setStatus(new JSONObject(json).getInt("status"));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
