/*
 * Reply to an access-log update, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class SetAccessLogResponse extends ApiResponse {
}
