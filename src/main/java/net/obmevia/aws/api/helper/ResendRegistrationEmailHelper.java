package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ResendRegistrationEmailRequest;

import org.xml.sax.SAXException;

/**
 * Resends the registration email through the fixed portal host.
 */
public class ResendRegistrationEmailHelper extends BaseHelper {
	private String email;
	private String hashpwd;

	/**
	 * Resend registration E-mail
	 * 
	 * @param email
	 *            The email of the account which want to resent email to
	 * @param hashpwd
	 *            The hash password of the account
	 * 
	 */
	public ResendRegistrationEmailHelper(String email, String hashpwd) {
		this.email = email;
		this.hashpwd = hashpwd;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Uses only the email and hashpwd given here. From config, only isPrivate is read.
		ResendRegistrationEmailRequest req = new ResendRegistrationEmailRequest(
				email, hashpwd);
		return new ServicePortalApi("portal01.cloudbox.example",
				"https://approxy.cloudbox.example/api/", config.isPrivate)
				.resendRegistrationEmail(req);
	}
}
