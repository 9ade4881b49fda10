/*
 * Reads like HomeLogin, cusid and deviceticket included, into a LoginByTicketResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.LoginByTicketResponse;

public class LoginByTicket extends HomeLogin {

	public LoginByTicket() {
		super(new LoginByTicketResponse());
	}
}
