/*
 * Resolves a share code to the information behind it via the info relay. The share code is stored
 * at construction and paired with the caller's token and user id each time doApi runs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetInfoBySharecodeRequest;

import org.xml.sax.SAXException;

public class GetInfoBySharecodeHelper extends BaseInfoHelper {
	private String sharecode;
	
	public GetInfoBySharecodeHelper(String sharecode) {
		this.sharecode = sharecode;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// Token comes before user id in this constructor, the reverse of the file-history request,
		// so the order must be kept when editing.
		GetInfoBySharecodeRequest request = new GetInfoBySharecodeRequest(config.getToken(), config.userid, sharecode);
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getGetInfoBySharecode(request);
	}
}
