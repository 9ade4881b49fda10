/*
 * Adds nothing to ApiResponse; the reply is read only through what ApiResponse holds.
 */
package net.obmevia.aws.api.entity;

public class HasPrivilegeResponse extends ApiResponse {
}
