/*
 * Extends the reading of HomeStatus with cusid and deviceticket, written to the same
 * HomeLoginResponse that getResponse returns.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.HomeLoginResponse;

/**
 * Reads the status, the customer id and the device ticket of a login.
 */
public class HomeLogin extends HomeStatus {
	private HomeLoginResponse login;

	public HomeLogin() {
		this(new HomeLoginResponse());
	}

	/**
	 * Protected so that a subclass can hand in its own HomeLoginResponse subtype and still have
	 * cusid and deviceticket read.
	 */
	protected HomeLogin(HomeLoginResponse response) {
		super(response);
		login = response;
	}

	@Override
	protected void read(String localName, String text) {
		if (localName.equalsIgnoreCase("cusid")) {
			login.setCusid(text);
		} else if (localName.equalsIgnoreCase("deviceticket")) {
			login.setDeviceTicket(text);
		}
	}
}
