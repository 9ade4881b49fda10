/*
 * Reply holding the share code converted back to its normal form, null until set.
 */
package net.obmevia.aws.api.entity;

public class ToNormalFormResponse extends ApiResponse {
	private String sharecode;

	public String getSharecode() {
		return sharecode;
	}

	public void setSharecode(String sharecode) {
		this.sharecode = sharecode;
	}
}
