/*
 * An ApiResponse with no members of its own, standing for the heartbeat reply.
 */
package net.obmevia.aws.api.entity;

public class AttachableAreaHeartBeatResponse extends ApiResponse {
}
