/*
 * HomeStatus reads status and time into a new KeepAliveResponse, and nothing more.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.KeepAliveResponse;

public class KeepAlive extends HomeStatus {

	public KeepAlive() {
		super(new KeepAliveResponse());
	}
}
