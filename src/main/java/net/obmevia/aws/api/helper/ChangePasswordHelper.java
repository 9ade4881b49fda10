/*
 * Sends a password change for the configured user to the service portal. It pairs the current
 * password given at construction with the new hashed password.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ChangePasswordRequest;

import org.xml.sax.SAXException;

public class ChangePasswordHelper extends BaseInfoHelper {

	private String password;
	private String newhashpwd;

	public ChangePasswordHelper(String password, String newhashpwd) {
		this.password = password;
		this.newhashpwd = newhashpwd;
	}

	@Override
	protected ApiResponse doApi(ApiConfig api_cfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The user id comes from the configuration while both passwords come from the constructor,
		// and no hashing is applied here to either value.
		ChangePasswordRequest req = new ChangePasswordRequest(api_cfg.userid, this.password, this.newhashpwd);
		return new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/",
				api_cfg.isPrivate).changePassword(req);
	}
}
