/*
 * Sends one listAclFromOthers request through InfoRelayApi and returns its ApiResponse. The client
 * set is fixed per instance, while the user id, token, relay host and private flag are read from
 * the ApiConfig passed to doApi, so one instance can be run against different configs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAclFromOthersRequest;

import org.xml.sax.SAXException;

public class ListAclFromOthersHelper extends BaseInfoHelper {

	private String clientSet = null;

	public ListAclFromOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		ListAclFromOthersRequest request = new ListAclFromOthersRequest(
				config.userid, config.getToken(), clientSet);
		return new InfoRelayApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).listAclFromOthers(request);
	}
}
