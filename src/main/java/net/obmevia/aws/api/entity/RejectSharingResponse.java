/*
 * Extends ApiResponse with a single scrip string and its plain accessors.
 */
package net.obmevia.aws.api.entity;

public class RejectSharingResponse extends ApiResponse {

	private String _scrip;
	
	public String getScrip() {
		return _scrip;
	}
	public void setScrip(String token) {
		_scrip = token;
	}

	
}
