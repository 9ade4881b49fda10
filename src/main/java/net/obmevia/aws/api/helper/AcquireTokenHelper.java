/*
 * Requests an access token from the service gateway host named in the configuration. It sends the
 * config's user id and hashed password, plus an optional auxiliary password, authentication
 * domain, plain password and brand. The auxiliary password and domain are read only when doApi
 * runs, so their setters must be called before it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestTokenRequest;

import org.xml.sax.SAXException;

public class AcquireTokenHelper extends BaseHelper {
	private String auxpassword = null;

	private String authDomain;

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		RequestTokenRequest req = null;
		// A null, empty or whitespace-only auxiliary password selects the three-argument
		// constructor, so a value of "  " counts as absent.
		if (this.auxpassword == null || this.auxpassword.trim().length() == 0) {
			req = new RequestTokenRequest(apicfg.userid, apicfg.hashedPwd, this.authDomain);
		} else {
			req = new RequestTokenRequest(apicfg.userid, apicfg.hashedPwd, this.auxpassword, this.authDomain);
		}
		// orgPwd is attached whenever it is non-null, so unlike brand an empty string is still
		// sent.
		if (apicfg.orgPwd != null) {
			req.setSymmetrypwd(apicfg.orgPwd);
		}
		if (apicfg.brand != null && apicfg.brand.trim().length() > 0) {
			req.setBrand(apicfg.brand);
		}

		// The gateway host is taken from the configuration rather than fixed, so ServiceGateway
		// must already hold a value when this runs.
		ServiceGatewayApi api = new ServiceGatewayApi(apicfg.ServiceGateway, "https://approxy.asuswebstorage.com/api/",
				apicfg.isPrivate);
		return api.acquireToken(req);
	}

	public String getAuxpassword() {
		return auxpassword;
	}

	public void setAuxpassword(String auxpassword) {
		this.auxpassword = auxpassword;
	}

	public String getAuthDomain() {
		return authDomain;
	}

	public void setAuthDomain(String authDomain) {
		this.authDomain = authDomain;
	}

}
