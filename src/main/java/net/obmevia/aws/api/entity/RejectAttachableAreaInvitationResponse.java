/*
 * Adds nothing to ApiResponse beyond a public no-argument constructor.
 */
package net.obmevia.aws.api.entity;

public class RejectAttachableAreaInvitationResponse extends ApiResponse {
	
	public RejectAttachableAreaInvitationResponse() {}
	
}
