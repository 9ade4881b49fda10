/*
 * Asks the info relay for the current user's sync folder; it holds no state of its own, so every
 * input comes from the config handed to doApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderRequest;

import org.xml.sax.SAXException;

public class GetMySyncFolderHelper extends BaseInfoHelper {
	public GetMySyncFolderHelper() {
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// Built fresh on each call, so a token changed in the config between calls is the one
		// sent.
		GetMySyncFolderRequest request = new GetMySyncFolderRequest(config.getToken(), config.userid);
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getMySyncFolder(request);
	}
}
