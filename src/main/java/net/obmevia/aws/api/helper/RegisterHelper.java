package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RegisterRequest;

import org.xml.sax.SAXException;

/**
 * Registers an account through the fixed portal host.
 */
public class RegisterHelper extends BaseHelper {
	private String email;
	private String language;

	/**
	 * Register account
	 * 
	 * @param email
	 *            The email of the account which wants to activate
	 * @param language
	 *            The language of email which will be sent from
	 *            the portal (ex: zh_TW, en_US)
	 */
	public RegisterHelper(String email, String language) {
		this.email = email;
		this.language = language;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Sends userid and hashedPwd from config with the email and language given here. No token
		// is read from config.
		RegisterRequest req = new RegisterRequest(config.userid, config.hashedPwd,
								email, language);
		// The portal host is fixed here. Only isPrivate comes from config.
		return new ServicePortalApi("portal01.cloudbox.example",
									"https://approxy.cloudbox.example/api/",
									config.isPrivate).register(req);
	}
}
