/*
 * Registration reply. It adds nothing to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class RegisterResponse extends ApiResponse {
}
