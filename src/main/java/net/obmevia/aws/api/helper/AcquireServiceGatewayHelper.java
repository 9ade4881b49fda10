/*
 * Asks the service portal for a service gateway for the area id held in the configuration, using a
 * fixed portal host and proxy URL.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.AcquireServiceGatewayRequest;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

public class AcquireServiceGatewayHelper extends BaseHelper {

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Only areaid and isPrivate are read from the configuration, and the request carries no
		// user credentials.
		AcquireServiceGatewayRequest req = new AcquireServiceGatewayRequest(apicfg.areaid);
		ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return api.acquireServiceGateway(req);
	}

}
