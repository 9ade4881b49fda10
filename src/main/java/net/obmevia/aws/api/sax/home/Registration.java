/*
 * HomeStatus writes status and time into a fresh RegistrationResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.RegistrationResponse;

public class Registration extends HomeStatus {

	public Registration() {
		super(new RegistrationResponse());
	}
}
