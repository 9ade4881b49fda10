/*
 * Declares no fields of its own beyond those of ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class IABUpdateOrderResponse extends ApiResponse {
}
