/*
 * Wraps the one SSOResult of an SSO function call; it stays null until a parser sets it, so
 * readers must allow for null.
 */
package net.obmevia.aws.api.entity.home.response;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.model.home.SSOResult;

public class SSOFuncCallResponse extends ApiResponse {
	private SSOResult ssoResult;

	public SSOResult getSsoResult() {
		return ssoResult;
	}

	public void setSsoResult(SSOResult ssoResult) {
		this.ssoResult = ssoResult;
	}
}
