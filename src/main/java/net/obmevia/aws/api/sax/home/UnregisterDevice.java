/*
 * Reads status and time via HomeStatus into an UnregisterDeviceResponse, and nothing else.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.UnregisterDeviceResponse;

public class UnregisterDevice extends HomeStatus {

	public UnregisterDevice() {
		super(new UnregisterDeviceResponse());
	}
}
