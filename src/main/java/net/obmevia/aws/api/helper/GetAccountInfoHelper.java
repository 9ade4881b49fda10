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

		String userId,token_;
		// A null userid or token falls back to cfg, so the no-argument constructor queries the
		// account that cfg holds. The fallback token is read at call time.
		userId = (userId = userid) == null ? cfg.userid : userId;
		token_ = (token_ = token) == null ? cfg.getToken() : token_;
		
		GetAccountInfoRequest request = new GetAccountInfoRequest(userId, token_);
		// This request goes through the service gateway rather than the info relay.
		ServiceGatewayApi api = new ServiceGatewayApi(cfg.ServiceGateway, "https://approxy.cloud.example/api/",cfg.isPrivate);
		ApiResponse response = api.getAccountInfo(request);
		return response;
	}

}
