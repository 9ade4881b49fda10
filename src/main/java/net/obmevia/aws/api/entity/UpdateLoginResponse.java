/*
 * Reply to a login update, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class UpdateLoginResponse extends ApiResponse {
}
