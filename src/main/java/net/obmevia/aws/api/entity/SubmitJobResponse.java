/*
 * Reply to a job submission, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class SubmitJobResponse extends ApiResponse {
}
