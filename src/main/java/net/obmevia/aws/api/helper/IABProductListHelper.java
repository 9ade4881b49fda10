/*
 * Sends a caller-built product-list request to the store host of the service portal, taking
 * nothing from the config but its private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.IABProductListRequest;

import org.xml.sax.SAXException;

public class IABProductListHelper extends BaseHelper {
	IABProductListRequest request;
	
	public IABProductListHelper(IABProductListRequest request) {
		this.request = request;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {

		// The same request object is sent on every call, so reusing the helper repeats the
		// identical query.
		return new ServicePortalApi("store.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).listIABProduct(request);
	}

}
