/*
 * Reply of newregister. It carries only what ApiResponse holds.
 */
package net.obmevia.aws.api.entity;

public class NewregisterResponse extends ApiResponse {
}
