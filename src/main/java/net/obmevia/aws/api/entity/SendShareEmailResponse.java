/*
 * Reply to a share e-mail send, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class SendShareEmailResponse extends ApiResponse {
}
