/*
 * data stays null unless it is assigned; Data holds only paymentId.
 */
package net.obmevia.aws.api.entity;

public class IABCreateOrderResponse extends ApiResponse {
	public Data data;

	public static class Data {
		public String paymentId;
	}
}
