/*
 * HomeStatus reads the status and time into a WakeupDeviceResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.WakeupDeviceResponse;

public class WakeupDevice extends HomeStatus {

	public WakeupDevice() {
		super(new WakeupDeviceResponse());
	}
}
