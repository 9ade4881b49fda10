/*
 * Reads only status and time, via HomeStatus, into a GetServiceAreaResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.GetServiceAreaResponse;

public class GetServiceArea extends HomeStatus {

	public GetServiceArea() {
		super(new GetServiceAreaResponse());
	}
}
