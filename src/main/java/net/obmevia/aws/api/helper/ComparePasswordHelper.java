/*
 * Asks the info relay to compare a password against a folder or file entry. The constructor stores
 * the target kind, its numeric id and the password. doApi combines them with the config's user id
 * and token into a ComparePasswordRequest, sends it through an InfoRelayApi and returns the API's
 * response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ComparePasswordRequest;

import org.xml.sax.SAXException;

public class ComparePasswordHelper extends BaseInfoHelper {
	private String token;
	private String userid;
	private boolean isfolder = true;
	private String passwd;
	/**
	 * The initial value is always replaced, because the only constructor assigns ffid.
	 */
	private long ffid = -999L;
	
	public ComparePasswordHelper(
			String token,
			String userid,
			boolean isfolder,
			long ffid,
			String passwd){
		this.token = token;
		this.userid = userid;
		this.isfolder = isfolder;
		this.ffid = ffid;
		this.passwd = passwd;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The long id is sent as its decimal text, so 42 becomes "42" and a negative id such as -7
		// becomes "-7".
		ComparePasswordRequest req = new ComparePasswordRequest(config.userid, config.getToken(), isfolder, String.valueOf(ffid), passwd);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.comparePassword(req);
	}
}
