/*
 * HomeStatus fills an UpdateiceinfoResponse with status and time alone.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.UpdateiceinfoResponse;

public class Updateiceinfo extends HomeStatus {

	public Updateiceinfo() {
		super(new UpdateiceinfoResponse());
	}
}
