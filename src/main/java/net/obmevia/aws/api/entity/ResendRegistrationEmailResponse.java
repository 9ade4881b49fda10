/*
 * Reply to a resend of the registration e-mail, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class ResendRegistrationEmailResponse extends ApiResponse {
}
