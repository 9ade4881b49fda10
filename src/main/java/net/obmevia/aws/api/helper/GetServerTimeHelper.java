/*
 * Asks the service portal for its current time. The request is empty and the host name is fixed,
 * so the only config value used is the private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetServerTimeRequest;

import org.xml.sax.SAXException;

public class GetServerTimeHelper extends BaseHelper {
	public GetServerTimeHelper() {
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		GetServerTimeRequest request = new GetServerTimeRequest();
		
		// Unlike most helpers here, the host is a fixed literal rather than one taken from the
		// config.
		return new ServicePortalApi("approxy",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getServerTime(request);
	}
}
