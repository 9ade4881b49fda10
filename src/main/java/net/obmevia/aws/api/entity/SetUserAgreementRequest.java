/*
 * Adds nothing to its parent. The constructor passes userid and token straight through, in that
 * order.
 */
package net.obmevia.aws.api.entity;

/**
 * Records that the account accepts the user agreement. It sends what a token release sends
 * (userid, token and time under root element "aaa").
 */
public class SetUserAgreementRequest extends ReleaseTokenRequest {

	public SetUserAgreementRequest(String userid, String token) {
		super(userid, token);
	}
}
