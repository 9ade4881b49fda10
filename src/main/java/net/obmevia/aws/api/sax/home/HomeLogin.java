package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.HomeLoginResponse;

public class HomeLogin extends HomeStatus {

	public HomeLogin() {
		super(new HomeLoginResponse());
	}
}
