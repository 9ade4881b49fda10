/*
 * Adds the pin element to what HomeStatus reads, on one CreatePinResponse that both classes write.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.CreatePinResponse;

/**
 * Reads the status and the PIN made for the device.
 */
public class CreatePin extends HomeStatus {
	private CreatePinResponse pin;

	public CreatePin() {
		this(new CreatePinResponse());
	}

	/**
	 * Takes the new response once, so super and pin hold the same object.
	 */
	private CreatePin(CreatePinResponse response) {
		super(response);
		pin = response;
	}

	@Override
	protected void read(String localName, String text) {
		if (localName.equalsIgnoreCase("pin")) {
			pin.setPin(text);
		}
	}
}
