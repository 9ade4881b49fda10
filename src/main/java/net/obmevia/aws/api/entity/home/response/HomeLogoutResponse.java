/*
 * Reply of a home logout, with no fields beyond ApiResponse.
 */
package net.obmevia.aws.api.entity.home.response;

import net.obmevia.aws.api.entity.ApiResponse;

public class HomeLogoutResponse extends ApiResponse {
}
