/*
 * Requests a shared token from the service gateway with an empty request. It also carries an
 * auxiliary password that callers can set and read.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedTokenRequest;

import org.xml.sax.SAXException;

public class GetSharedTokenHelper extends BaseHelper {
	/**
	 * Starts as null until setAuxpassword is called.
	 */
	private String auxpassword = null;
	
	public GetSharedTokenHelper() {
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// None of the config's credentials go into the request; the config supplies only the
		// gateway host and the private flag.
		GetSharedTokenRequest request = new GetSharedTokenRequest();
		
		return new ServiceGatewayApi(config.ServiceGateway,
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getSharedToken(request);
	}
	
	public String getAuxpassword() {
		return auxpassword;
	}

	public void setAuxpassword(String auxpassword) {
		this.auxpassword = auxpassword;
	}
}
