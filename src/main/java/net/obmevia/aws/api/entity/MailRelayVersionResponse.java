/*
 * Holds the version text of a mail relay version reply, null until set.
 */
package net.obmevia.aws.api.entity;

public class MailRelayVersionResponse extends ApiResponse {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
