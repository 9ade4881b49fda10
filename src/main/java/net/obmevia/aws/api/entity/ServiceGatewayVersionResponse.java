/*
 * Reply holding the version string the service gateway reports, null until set.
 */
package net.obmevia.aws.api.entity;

public class ServiceGatewayVersionResponse extends ApiResponse {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
