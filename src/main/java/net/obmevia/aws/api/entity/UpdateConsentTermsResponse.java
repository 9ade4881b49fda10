/*
 * Reply to a consent update, adding no fields to ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class UpdateConsentTermsResponse extends ApiResponse {
}
