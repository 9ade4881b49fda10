/*
 * PnsRegResponse gets status and time from HomeStatus, and no other element.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.PnsRegResponse;

public class PnsReg extends HomeStatus {

	public PnsReg() {
		super(new PnsRegResponse());
	}
}
