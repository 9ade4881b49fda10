/*
 * Asks the info relay for its version with an empty request, taking the host and private flag from
 * the config. It extends the plain base helper even though it talks to the info relay.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InfoRelayVersionRequest;

import org.xml.sax.SAXException;

public class InfoRelayVersionHelper extends BaseHelper {
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		InfoRelayVersionRequest request = new InfoRelayVersionRequest();
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).version(request);
	}
}
