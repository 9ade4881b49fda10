/*
 * Fills a GetDocumentLinkResponse from a JSON reply string: parseJson reads status and url once,
 * and getResponse returns that same object.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetDocumentLinkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status and the document link of the JSON reply.
 */
public class GetDocumentLink extends BaseSaxHandler {
	private GetDocumentLinkResponse response = new GetDocumentLinkResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// getInt throws JSONException when status is missing or not a number; url becomes null,
		// not empty, when its key is absent.
		response.setStatus(object.getInt("status"));
		response.setUrl(object.optString("url", null));
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
