/*
 * Reply carrying the PIN the server created, null until set.
 */
package net.obmevia.aws.api.entity.home.response;

import net.obmevia.aws.api.entity.ApiResponse;

public class CreatePinResponse extends ApiResponse {
	private String pin;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
