/*
 * Fetches account info from the service gateway API for a user id and token. Each value falls back
 * to the config's own when not supplied, so the no-argument constructor queries the configured
 * user.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAccountInfoRequest;

import org.xml.sax.SAXException;

public class GetAccountInfoHelper extends BaseHelper{

	private String userid;
	private String token;

	public GetAccountInfoHelper() {
		this.userid = null;
		this.token = null;
	}
	
	public GetAccountInfoHelper(String userid) {
		this.userid = userid;
		this.token = null;
	}
	
	public GetAccountInfoHelper(String userid, String token) {
		this.userid = userid;
		this.token = token;
	}
	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException, ProtocolException,
			IOException, SAXException {

		// Fallback is per field: e.g. with only a user id given, that id is sent together with the
		// config's token.
		String userId = userid == null ? cfg.userid : userid;
		String userToken = token == null ? cfg.getToken() : token;
		
		GetAccountInfoRequest request = new GetAccountInfoRequest(userId, userToken);
		ServiceGatewayApi api = new ServiceGatewayApi(cfg.ServiceGateway, "https://approxy.cloud.example/api/",cfg.isPrivate);
		return api.getAccountInfo(request);
	}

}
