/*
 * Removes one folder through the info relay API. The folder id and group flag are fixed at
 * construction; doApi adds the config's user id and token, sends a FolderRemoveRequest and returns
 * the relay's response. Each call builds its own InfoRelayApi from the config's relay address and
 * private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderRemoveRequest;

import org.xml.sax.SAXException;

public class FolderRemoveHelper extends BaseInfoHelper {
	private String folderid;
	private boolean isGroupAware;

	public FolderRemoveHelper(String folderid, boolean isGroupAware) {
		this.folderid = folderid;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FolderRemoveRequest request = new FolderRemoveRequest(cfg.userid,
				cfg.getToken(), folderid, isGroupAware);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderRemove(request);
	}

}
