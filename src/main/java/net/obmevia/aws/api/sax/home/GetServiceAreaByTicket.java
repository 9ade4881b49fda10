/*
 * Through HomeStatus, only status and time reach the new GetServiceAreaByTicketResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.GetServiceAreaByTicketResponse;

public class GetServiceAreaByTicket extends HomeStatus {

	public GetServiceAreaByTicket() {
		super(new GetServiceAreaByTicketResponse());
	}
}
