/*
 * toJson writes the five public fields as one JSON object. status is an int and always present,
 * reading 0 when unset, while null strings such as an unset txnId are left out by org.json.
 */
package net.obmevia.aws.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes a store order with the purchase: postData is the purchase token.
 */
public class IABUpdateOrderRequest {
	public String paymentId;
	public int status;
	public String postData;
	public String originalTxnId;
	public String txnId;

	public String toJson() {
		try {
			return new JSONObject().put("paymentId", paymentId).put("status", status).put("postData", postData)
					.put("originalTxnId", originalTxnId).put("txnId", txnId).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
