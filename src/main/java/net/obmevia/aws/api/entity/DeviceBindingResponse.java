/*
 * Plain reply record; the outcome is read from status first, and ticketDelivery holds the nested
 * delivery details.
 */
package net.obmevia.aws.api.entity;

/**
 * Reply to a binding request. status 0: a ticket was sent; 522: a ticket sent earlier is still
 * valid; 518: the account has no room for another device; 519: the midway token is not valid.
 * ticketDelivery is set with 0 and 522.
 */
public class DeviceBindingResponse extends ApiResponse {
	public int status;
	/**
	 * A separate nested object, so it is null whenever no delivery details were filled in.
	 */
	public TicketDelivery ticketDelivery;

	/**
	 * Where the ticket went (a masked address), when it expires, and how long to wait before
	 * asking for a new one.
	 */
	public static class TicketDelivery {
		public String target;
		public long expiryDttmMillis;
		public int reInitHintSeconds;
	}
}
