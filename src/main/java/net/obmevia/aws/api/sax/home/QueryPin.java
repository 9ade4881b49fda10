/*
 * Only status and time, through HomeStatus, reach this QueryPinResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.QueryPinResponse;

public class QueryPin extends HomeStatus {

	public QueryPin() {
		super(new QueryPinResponse());
	}
}
