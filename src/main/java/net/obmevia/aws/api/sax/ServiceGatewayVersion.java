/*
 * Reads the reply in one parseJson call into a ServiceGatewayVersionResponse, which getResponse
 * then returns.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ServiceGatewayVersionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON reply {"status":0,"version":"..."}.
 */
public class ServiceGatewayVersion extends BaseSaxHandler {
	ServiceGatewayVersionResponse response = new ServiceGatewayVersionResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		response.setStatus(reply.getInt("status"));
		// The null fallback leaves version null when the key is absent, while a missing status
		// instead throws JSONException.
		response.setVersion(reply.optString("version", null));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
