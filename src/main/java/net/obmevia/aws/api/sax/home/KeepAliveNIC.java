/*
 * Reads status and time only, through HomeStatus, into KeepAliveNICResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.KeepAliveNICResponse;

public class KeepAliveNIC extends HomeStatus {

	public KeepAliveNIC() {
		super(new KeepAliveNICResponse());
	}
}
