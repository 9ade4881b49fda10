/*
 * Public fields set by the caller become one JSON object through toJson. String fields with a
 * default start as the empty string, so their keys are always present, while an unset productName,
 * currency or other null string is dropped by org.json.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a store order for one product before the purchase; prices are in currency units.
 * paymentMode, offerUnit and offerPrice are set only for a free trial or introductory offer.
 */
public class IABCreateOrderRequest {
	public String userId;
	public String token;
	public String productId;
	public String currency;
	public double price;
	public String country;
	public String language;
	public String trackCode = "";
	public String subUnit = "";
	public String productName;
	public String paymentMode = "";
	public String offerUnit = "";
	public double offerPrice;

	public String toJson() {
		try {
			return new JSONObject().put("userId", userId).put("token", token).put("productId", productId)
					.put("currency", currency).put("price", price).put("country", country).put("language", language)
					.put("trackCode", trackCode).put("subUnit", subUnit).put("productName", productName)
					.put("paymentMode", paymentMode).put("offerUnit", offerUnit).put("offerPrice", offerPrice).toString();
		} catch (JSONException e) {
			// put with a double throws JSONException for NaN or infinite values, which reaches the
			// caller here as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
