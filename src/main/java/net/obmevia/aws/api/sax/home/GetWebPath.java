/*
 * HomeStatus fills this GetWebPathResponse with status and time alone.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.GetWebPathResponse;

public class GetWebPath extends HomeStatus {

	public GetWebPath() {
		super(new GetWebPathResponse());
	}
}
