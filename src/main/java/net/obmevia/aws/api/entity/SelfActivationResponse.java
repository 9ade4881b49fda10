/*
 * Self-activation reply carrying the activation code the server returns, read back through
 * getActivationcode.
 */
package net.obmevia.aws.api.entity;

public class SelfActivationResponse extends ApiResponse {
	private String activationcode;

	public String getActivationcode() {
		return activationcode;
	}

	public void setActivationcode(String activationcode) {
		this.activationcode = activationcode;
	}
}
