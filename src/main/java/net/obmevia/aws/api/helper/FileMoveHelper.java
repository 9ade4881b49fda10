/*
 * Moves one file to a new parent through the info relay. doApi builds a FileMoveRequest from the
 * config's user id and token plus the stored file id, parent and group-aware flag. It sends the
 * request with InfoRelayApi.fileMove and returns the response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileMoveRequest;

import org.xml.sax.SAXException;

public class FileMoveHelper extends BaseInfoHelper {
	private String fileid;
	private String parent;
	private boolean isGroupAware;
	
	public FileMoveHelper(String fileid, String parent, boolean isGroupAware){
		this.fileid = fileid;
		this.parent = parent;
		this.isGroupAware = isGroupAware;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The token is fetched from config at call time, so a helper created earlier still uses
		// the config's current token.
		FileMoveRequest req = new FileMoveRequest(
				config.userid,
				config.getToken(),
				this.fileid,
				this.parent,
				this.isGroupAware);
		
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.fileMove(req);
	}
}
