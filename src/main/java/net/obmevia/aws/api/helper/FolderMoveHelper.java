/*
 * Moves folders under a new parent through the info relay API. doApi builds a FolderMoveRequest
 * and returns the relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderMoveRequest;

import org.xml.sax.SAXException;

public class FolderMoveHelper extends BaseInfoHelper {

	/**
	 * A single string, not a list, passed to the request as is.
	 */
	private String folderIds;
	private String parentId;
	private boolean isGroupAware;

	public FolderMoveHelper(String folderIds, String parentId,
			boolean isGroupAware) {
		this.folderIds = folderIds;
		this.parentId = parentId;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		// Token comes before user id here, the reverse of the order used by the create and remove
		// helpers.
		FolderMoveRequest request = new FolderMoveRequest(cfg.getToken(),
				cfg.userid, folderIds, parentId, isGroupAware);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderMove(request);
	}

}
