/*
 * Removes one file through the info relay. doApi combines the config's user id and token with the
 * stored file id and group-aware flag into a FileRemoveRequest, sends it with
 * InfoRelayApi.fileRemove and returns that API's response unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileRemoveRequest;

import org.xml.sax.SAXException;

public class FileRemoveHelper extends BaseInfoHelper {
	private String fileid;
	private boolean isGroupAware;
	
	public FileRemoveHelper(String fileid, boolean isGroupAware){
		this.fileid = fileid;
		this.isGroupAware = isGroupAware;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The identity comes from config and the target comes from the constructor. The same
		// helper can therefore be run against different configs.
		FileRemoveRequest req = new FileRemoveRequest(config.userid, config.getToken(), this.fileid, this.isGroupAware);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.fileRemove(req);
	}
}
