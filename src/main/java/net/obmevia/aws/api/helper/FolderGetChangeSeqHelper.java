/*
 * Asks the info relay API for the change sequence of one folder. doApi builds a
 * GetChangeSeqRequest from the config's token, the folder id and the group flag, without the user
 * id, and returns the relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetChangeSeqRequest;

import org.xml.sax.SAXException;

public class FolderGetChangeSeqHelper extends BaseInfoHelper {
	private String folderId;
	/**
	 * Held as an int, not a boolean as in the other folder helpers, and passed through unchanged.
	 */
	private int isGroupAware;

	public FolderGetChangeSeqHelper(String folderId, int isGroupAware) {
		this.folderId = folderId;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		GetChangeSeqRequest request = new GetChangeSeqRequest(cfg.getToken(),
				folderId, isGroupAware);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderGetChangeSeq(request);
	}

}
