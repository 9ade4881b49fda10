/*
 * A HomeLogoutResponse receives the status and time that HomeStatus reads.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.HomeLogoutResponse;

public class HomeLogout extends HomeStatus {

	public HomeLogout() {
		super(new HomeLogoutResponse());
	}
}
