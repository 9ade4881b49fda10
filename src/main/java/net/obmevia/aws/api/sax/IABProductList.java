/*
 * Turns the JSON product catalogue into nested Page, Section, Group and Product objects, one loop
 * level per array, each appended in array order once its children are filled. A missing data
 * object leaves response.data null with only status set.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABProductListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"status", "data": {"pages": [{"sections": [{"sectionName", "sectionContent",
 * "sectionKey", "groups": [{"groupName", "products": [{"productId"}]}]}]}]}}.
 */
public class IABProductList extends BaseSaxHandler {
	private IABProductListResponse response = new IABProductListResponse();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		response.setStatus(object.getInt("status"));
		JSONObject data = object.optJSONObject("data");
		if (data == null) {
			return;
		}
		response.data = new IABProductListResponse.Data();
		// pages, sections, groups, products and productId are read with get methods, which throw
		// JSONException when absent; sectionName, sectionContent, sectionKey and groupName use
		// optString and become empty strings instead.
		JSONArray pages = data.getJSONArray("pages");
		for (int p = 0; p < pages.length(); p++) {
			IABProductListResponse.Page page = new IABProductListResponse.Page();
			JSONArray sections = pages.getJSONObject(p).getJSONArray("sections");
			for (int s = 0; s < sections.length(); s++) {
				JSONObject sectionJson = sections.getJSONObject(s);
				IABProductListResponse.Section section = new IABProductListResponse.Section();
				section.sectionName = sectionJson.optString("sectionName");
				section.sectionContent = sectionJson.optString("sectionContent");
				section.sectionKey = sectionJson.optString("sectionKey");
				JSONArray groups = sectionJson.getJSONArray("groups");
				for (int g = 0; g < groups.length(); g++) {
					JSONObject groupJson = groups.getJSONObject(g);
					IABProductListResponse.Group group = new IABProductListResponse.Group();
					group.groupName = groupJson.optString("groupName");
					JSONArray products = groupJson.getJSONArray("products");
					// E.g. pages [{sections: [{groups: [{products: [{productId: "a"}, {productId:
					// "b"}]}]}]}] gives one page with one section with one group holding products
					// a then b.
					for (int i = 0; i < products.length(); i++) {
						IABProductListResponse.Product product = new IABProductListResponse.Product();
						product.productId = products.getJSONObject(i).getString("productId");
						group.products.add(product);
					}
					section.groups.add(group);
				}
				page.sections.add(section);
			}
			response.data.pages.add(page);
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
