/*
 * Asks the service gateway configured in ApiConfig for its version, using a request that carries
 * no parameters; the helper holds no state.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ServiceGatewayVersionRequest;

import org.xml.sax.SAXException;

public class ServiceGatewayVersionHelper extends BaseHelper {

	/**
	 * Get the version of ServiceGateway
	 */
	public ServiceGatewayVersionHelper() {
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// No credentials are sent; config.ServiceGateway and isPrivate are the only values read
		// from config.
		ServiceGatewayVersionRequest req = new ServiceGatewayVersionRequest();
		return new ServiceGatewayApi(config.ServiceGateway,
				"https://approxy.cloudbox.example/api/", config.isPrivate).version(req);
	}
}
