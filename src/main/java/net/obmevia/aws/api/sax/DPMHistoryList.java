/*
 * Reads one JSON page of DPM history: status and page numbers, then each history object through
 * DPMDetails.read into a new DPMDetailsResponse, appended in reply order.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DPMDetailsResponse;
import net.obmevia.aws.api.entity.DPMHistoryResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one page of the DPM history from the JSON reply.
 */
public class DPMHistoryList extends BaseSaxHandler {
	private DPMHistoryResponse response = new DPMHistoryResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		response.setStatus(object.getInt("status"));
		// optInt gives 0 when page or totalPages is absent.
		response.page = object.optInt("page");
		response.totalPages = object.optInt("totalPages");
		JSONArray histories = object.optJSONArray("histories");
		// A missing histories array leaves the list as it was, with nothing added.
		for (int i = 0; histories != null && i < histories.length(); i++) {
			DPMDetailsResponse detail = new DPMDetailsResponse();
			// Each item needs an id, or read throws JSONException and the whole page fails.
			DPMDetails.read(histories.getJSONObject(i), detail);
			response.histories.add(detail);
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
