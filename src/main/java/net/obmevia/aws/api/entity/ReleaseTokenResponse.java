/*
 * Logout reply. It adds nothing to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class ReleaseTokenResponse extends ApiResponse {

	public ReleaseTokenResponse() {}

}
