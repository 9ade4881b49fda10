/*
 * Fetches the list of shared folders for the current user from the info relay, with no state of
 * its own.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedFolderListRequest;

import org.xml.sax.SAXException;

public class GetSharedFolderListHelper extends BaseInfoHelper {
	public GetSharedFolderListHelper() {
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// User id precedes the token here, as in the file-history and shared-entries requests.
		GetSharedFolderListRequest request = new GetSharedFolderListRequest(config.userid, config.getToken());
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getSharedFolderList(request);
	}
}
