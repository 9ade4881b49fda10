/*
 * Holds a relay's version text, which stays null until a parser sets it.
 */
package net.obmevia.aws.api.entity;

/**
 * Version text of an info or web relay.
 */
public class RelayVersionResponse extends ApiResponse {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
