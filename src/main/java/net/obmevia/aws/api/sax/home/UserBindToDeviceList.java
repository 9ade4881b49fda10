/*
 * Through HomeStatus, a UserBindToDeviceListResponse gets the status and time, and other elements
 * are ignored.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.UserBindToDeviceListResponse;

public class UserBindToDeviceList extends HomeStatus {

	public UserBindToDeviceList() {
		super(new UserBindToDeviceListResponse());
	}
}
