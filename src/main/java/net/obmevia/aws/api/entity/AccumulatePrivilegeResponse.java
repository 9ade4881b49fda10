/*
 * Declares no members; it is an ApiResponse under its own type name.
 */
package net.obmevia.aws.api.entity;

public class AccumulatePrivilegeResponse extends ApiResponse {
}
