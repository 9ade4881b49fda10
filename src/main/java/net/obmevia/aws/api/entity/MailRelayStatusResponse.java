/*
 * Status reply of the mail relay; it adds nothing to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class MailRelayStatusResponse extends ApiResponse {
}
