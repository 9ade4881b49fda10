/*
 * Only status and time, read by HomeStatus, land in GetssoFlagResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.GetssoFlagResponse;

public class GetssoFlag extends HomeStatus {

	public GetssoFlag() {
		super(new GetssoFlagResponse());
	}
}
