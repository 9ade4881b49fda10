/*
 * Only status and time reach the UserBindToDeviceUpdateResponse, read by HomeStatus.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.UserBindToDeviceUpdateResponse;

public class UserBindToDeviceUpdate extends HomeStatus {

	public UserBindToDeviceUpdate() {
		super(new UserBindToDeviceUpdateResponse());
	}
}
