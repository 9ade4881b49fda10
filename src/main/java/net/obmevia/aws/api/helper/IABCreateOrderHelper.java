/*
 * Submits a prebuilt order-creation request to the service portal's store host. The caller builds
 * the request, and doApi only picks the client and sends it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABCreateOrderRequest;

import org.xml.sax.SAXException;

public class IABCreateOrderHelper extends BaseHelper {
	/**
	 * Package-private and set once at construction; doApi sends it without changes.
	 */
	IABCreateOrderRequest request;
	
	public IABCreateOrderHelper(IABCreateOrderRequest request) {
		this.request = request;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {

		return new ServicePortalApi("store.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).createOrder(request);
	}

}
