/*
 * Sends one listSharingFromOthers request through InfoRelayApi and returns its ApiResponse. The
 * client set is fixed when the helper is built; the user id, token, relay host and private flag
 * are read from the ApiConfig at the time doApi runs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListSharingFromOthersRequest;

import org.xml.sax.SAXException;

public class ListSharingFromOthersHelper extends BaseInfoHelper {

	private String clientSet = null;

	public ListSharingFromOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		ListSharingFromOthersRequest request = new ListSharingFromOthersRequest(
				config.userid, config.getToken(), clientSet);
		return new InfoRelayApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).listSharingFromOthers(request);
	}
}
