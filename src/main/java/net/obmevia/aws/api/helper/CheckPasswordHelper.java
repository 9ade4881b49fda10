/*
 * Asks the info relay to check a password. doApi builds a CheckPasswordRequest from the config's
 * user id and token plus the suri given to the constructor. It sends the request through an
 * InfoRelayApi aimed at the configured info relay and returns that API's response unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.CheckPasswordRequest;

import org.xml.sax.SAXException;

public class CheckPasswordHelper extends BaseInfoHelper {
	private String token;
	private String userid;
	private String suri;
	
	public CheckPasswordHelper(String token, String userid, String suri){
		this.token = token;
		this.userid = userid;
		this.suri = suri;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The user id and token are read from config each time doApi runs, so they follow whatever
		// the config holds at that moment, while suri comes from the constructor.
		CheckPasswordRequest req = new CheckPasswordRequest(config.userid, config.getToken(), suri);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.checkPassword(req);
	}
}
