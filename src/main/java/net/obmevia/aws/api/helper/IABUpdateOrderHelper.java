/*
 * Sends a caller-built order-update request to the store host of the service portal; the helper
 * only chooses the client and forwards the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABUpdateOrderRequest;

import org.xml.sax.SAXException;

public class IABUpdateOrderHelper extends BaseHelper {
	IABUpdateOrderRequest request;
	
	public IABUpdateOrderHelper(IABUpdateOrderRequest request) {
		this.request = request;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {

		// Host and request are both fixed, so calling doApi twice sends the same update twice.
		return new ServicePortalApi("store.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).updateOrder(request);
	}

}
