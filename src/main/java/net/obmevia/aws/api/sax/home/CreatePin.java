package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.CreatePinResponse;

public class CreatePin extends HomeStatus {

	public CreatePin() {
		super(new CreatePinResponse());
	}
}
