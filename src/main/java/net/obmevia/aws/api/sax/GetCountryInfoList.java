/*
 * Reads the JSON reply into a GetCountryInfoListResponse: raw text, status, error message and one
 * CountryInfo per array item, in order.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.CountryInfo;
import net.obmevia.aws.api.entity.GetCountryInfoListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"status", "errorMsg", "countryInfo": [{"countryCode2", "countryAgeLimit"}]} and keeps the
 * JSON text.
 */
public class GetCountryInfoList extends BaseSaxHandler {
	private GetCountryInfoListResponse response = new GetCountryInfoListResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// Stored only once the text has parsed as a JSON object, since the constructor above
		// throws first.
		response.setJsonString(json);
		response.setStatus(object.getInt("status"));
		response.setErrorMsg(object.optString("errorMsg"));
		JSONArray list = object.optJSONArray("countryInfo");
		// A missing countryInfo array adds nothing and is not an error.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject country = list.getJSONObject(i);
			// countryCode2 is required, or getString throws; a missing age limit becomes the text
			// "0".
			response.getCountryInfoList().add(new CountryInfo(country.getString("countryCode2"),
					country.optString("countryAgeLimit", "0")));
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
