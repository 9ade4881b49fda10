/*
 * Requests a fetch token from the service gateway. The constructor keeps a user id and a list of
 * tickets. doApi wraps them in a FetchTokenRequest, sends it through
 * ServiceGatewayApi.getFetchToken and returns the response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FetchTokenRequest;

import org.xml.sax.SAXException;

public class FetchTokenHelper extends BaseHelper {
	private String userId;
	private ArrayList<String> ticket;
	
	public FetchTokenHelper(String userId, ArrayList<String> ticket){
		this.userId = userId;
		this.ticket = ticket;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		ServiceGatewayApi api = new ServiceGatewayApi(config.ServiceGateway, "https://approxy.cloudstore.example/api/", config.isPrivate);
		// Unlike the info-relay helpers, this request is built only from the constructor's values.
		// No token or user id is taken from config.
		return api.getFetchToken(new FetchTokenRequest(this.userId, this.ticket));
	}
}
