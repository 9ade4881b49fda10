/*
 * Parses the JSON reply with org.json in one parseJson call instead of SAX callbacks, filling a
 * SearchMemberListResponse that getResponse then returns.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SearchMember;
import net.obmevia.aws.api.entity.SearchMemberListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON reply {"status":0,"members":[{"nickname","accountId","email"}, ...]}.
 */
public class SearchMemberList extends BaseSaxHandler {
	SearchMemberListResponse response = new SearchMemberListResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		// A missing or non-numeric status throws JSONException; because status is set first, it
		// survives a later member failure.
		response.setStatus(reply.getInt("status"));
		JSONArray members = reply.optJSONArray("members");
		// A missing or non-array members value leaves the list empty.
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			// Absent fields become empty strings through optString, and each call appends to the
			// list.
			response.getMemberList().add(new SearchMember(member.optString("nickname"),
					member.optString("accountId"), member.optString("email")));
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
