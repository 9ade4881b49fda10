/*
 * Reply to a user-agreement acceptance, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class SetUserAgreementResponse extends ApiResponse {

	public SetUserAgreementResponse() {}

}
