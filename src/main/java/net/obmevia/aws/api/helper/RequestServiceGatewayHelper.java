/*
 * Asks the service portal which service gateway the account should use, authenticating with the
 * user id and hashed password from ApiConfig. Domain and brand are added to the request only when
 * they hold non-blank text.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestServiceGatewayRequest;

import org.xml.sax.SAXException;

public class RequestServiceGatewayHelper extends BaseHelper {

	/**
	 * This helper use to get ServiceGateway
	 */
	public RequestServiceGatewayHelper() {

	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		RequestServiceGatewayRequest req = new RequestServiceGatewayRequest(
				config.userid, config.hashedPwd);
		// A null, empty or whitespace-only domain is left off; for example "  " trims to length 0
		// and is skipped, while " eu " is sent untrimmed.
		if (config.domain != null && config.domain.trim().length() > 0) {
			req.setDomain(config.domain);
		}
		// Brand follows the same rule: it must contain a non-blank character, and the untrimmed
		// value is what gets set.
		if (config.brand != null && config.brand.trim().length() > 0) {
			req.setBrand(config.brand);
		}
		return new ServicePortalApi("portal01.cloudbox.example",
				"https://approxy.cloudbox.example/api/", config.isPrivate)
				.requestServiceGateway(req);
	}
}
