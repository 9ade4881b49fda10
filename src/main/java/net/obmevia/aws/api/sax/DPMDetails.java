/*
 * Reads a JSON reply into a DPMDetailsResponse: parseJson sets status and, when an id is present,
 * hands the object to read, which DPMHistoryList also calls once per history item.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DPMDetailsResponse;
import net.obmevia.aws.api.entity.DPMUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one DPM application from the JSON reply.
 */
public class DPMDetails extends BaseSaxHandler {
	private DPMDetailsResponse response = new DPMDetailsResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		response.setStatus(object.getInt("status"));
		// Without an id only status is set, and the detail fields keep their defaults.
		if (object.has("id")) {
			read(object, response);
		}
	}

	/**
	 * Also reads each item of the history list.
	 */
	static void read(JSONObject object, DPMDetailsResponse detail) throws JSONException {
		// getString throws JSONException when id is missing, unlike the opt calls below, which
		// give empty text or 0.
		detail.id = object.getString("id");
		detail.type = object.optString("type");
		detail.state = object.optString("state");
		detail.entryName = object.optString("entryName");
		detail.createdDttmMillis = object.optLong("createdDttmMillis");
		detail.applicant = new DPMUser();
		// The applicant is known only by user id; its other DPMUser fields stay unset.
		detail.applicant.userId = object.optString("applicant");
		JSONArray users = object.optJSONArray("users");
		// A missing users array adds no users; each item needs a userId or getString throws.
		for (int i = 0; users != null && i < users.length(); i++) {
			DPMUser user = new DPMUser();
			user.userId = users.getJSONObject(i).getString("userId");
			detail.users.add(user);
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
