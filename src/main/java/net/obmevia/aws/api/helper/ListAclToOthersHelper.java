/*
 * Sends one listAclToOthers request through InfoRelayApi and returns its ApiResponse. Only the
 * client set is stored per instance; user id, token, relay host and private flag come from the
 * ApiConfig each time doApi runs, so the token sent is whatever config.getToken() returns at that
 * moment.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAclToOthersRequest;

import org.xml.sax.SAXException;

public class ListAclToOthersHelper extends BaseInfoHelper {

	private String clientSet = null;

	public ListAclToOthersHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		ListAclToOthersRequest request = new ListAclToOthersRequest(
				config.userid, config.getToken(), clientSet);
		return new InfoRelayApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).listAclToOthers(request);
	}
}
