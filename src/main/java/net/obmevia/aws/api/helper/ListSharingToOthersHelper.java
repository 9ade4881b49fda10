/*
 * Sends one listSharingToOthers request through InfoRelayApi and returns its ApiResponse. It
 * carries the stored client set plus the user id and token from ApiConfig; the relay host comes
 * from config.getInfoRelay() and the private flag from config.isPrivate.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListSharingToOthersRequest;

import org.xml.sax.SAXException;

public class ListSharingToOthersHelper extends BaseInfoHelper {

	private String clientSet = null;

	public ListSharingToOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		ListSharingToOthersRequest request = new ListSharingToOthersRequest(
				config.userid, config.getToken(), clientSet);
		return new InfoRelayApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).listSharingToOthers(request);
	}
}
