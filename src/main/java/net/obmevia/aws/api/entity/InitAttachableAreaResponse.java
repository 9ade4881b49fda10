/*
 * Declares no fields beyond those it inherits from ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class InitAttachableAreaResponse extends ApiResponse {
}
