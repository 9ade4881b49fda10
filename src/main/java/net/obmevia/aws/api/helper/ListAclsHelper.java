/*
 * Sends one listAcls request through InfoRelayApi and returns its ApiResponse. The stored client
 * set is passed through unchanged, with no null or blank check, alongside the user id and token
 * taken from the ApiConfig given to doApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAclsRequest;

import org.xml.sax.SAXException;

public class ListAclsHelper extends BaseInfoHelper {

	private String clientSet = null;

	public ListAclsHelper(String clientSet) {
		this.clientSet = clientSet;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		ListAclsRequest request = new ListAclsRequest(config.userid,
				config.getToken(), clientSet);
		return new InfoRelayApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).listAcls(request);
	}
}
