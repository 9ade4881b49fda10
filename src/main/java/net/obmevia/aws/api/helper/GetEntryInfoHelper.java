/*
 * Fetches metadata for one stored entry, file or folder, through the info relay client. The id and
 * folder flag are fixed at construction, and doApi pairs them with the token from the config it is
 * given.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetEntryInfoRequest;

import org.xml.sax.SAXException;

public class GetEntryInfoHelper extends BaseInfoHelper {
	private boolean isFolder;
	private long entryId;
	
	public GetEntryInfoHelper(boolean isFolder, long entryId) {
		this.isFolder = isFolder;
		this.entryId = entryId;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// The numeric id is sent as decimal text, so id 42 goes out as "42" and a negative id such
		// as -5 goes out as "-5".
		GetEntryInfoRequest request = new GetEntryInfoRequest(config.getToken(), isFolder, String.valueOf(entryId));
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getEntryInfo(request);
	}
}
