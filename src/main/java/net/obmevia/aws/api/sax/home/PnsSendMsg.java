/*
 * HomeStatus puts just status and time into a PnsSendMsgResponse.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.PnsSendMsgResponse;

public class PnsSendMsg extends HomeStatus {

	public PnsSendMsg() {
		super(new PnsSendMsgResponse());
	}
}
