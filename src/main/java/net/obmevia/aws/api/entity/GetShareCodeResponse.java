/*
 * Holds a share response's scrip, URI and password-needed value. The password-needed value is kept
 * as a raw String, so callers interpret it themselves.
 */
package net.obmevia.aws.api.entity;

public class GetShareCodeResponse  extends ApiResponse {
	
	private String _scrip;

	private String _uri;
	
	private String _ispasswordneeded;
	
	public String getScrip() {
		return _scrip;
	}
	public void setScrip(String scrip) {
		_scrip = scrip;
	}
	public void setUri(String uri) {
		_uri = uri;
	}
	public String getUri() {
		return _uri;
	}
	
	public void setIspasswordneeded(String ispasswordneeded) {
		_ispasswordneeded = ispasswordneeded;
	}
	public String getIspasswordneeded() {
		return _ispasswordneeded;
	}
}
