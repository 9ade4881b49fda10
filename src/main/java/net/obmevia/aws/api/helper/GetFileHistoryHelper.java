/*
 * Requests the version history of one file from the info relay. It uses the user id and token read
 * from the config at call time, together with the file id given at construction.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetFileHistoryRequest;

import org.xml.sax.SAXException;

public class GetFileHistoryHelper extends BaseInfoHelper {
	private String fileId;
	
	public GetFileHistoryHelper(String fileId) {
		this.fileId = fileId;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// User id comes before the token here, and the order must match the request constructor.
		GetFileHistoryRequest request = new GetFileHistoryRequest(config.userid, config.getToken(), fileId);
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getFileHistory(request);
	}
}
