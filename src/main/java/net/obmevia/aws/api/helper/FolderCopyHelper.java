/*
 * Copies the given entries to a target parent through the info relay API. The constructor fixes
 * all inputs; doApi pairs them with the user id and token from the config, sends one
 * FolderCopyRequest and returns the relay's response. The provider and receiver user ids and the
 * group flag travel unchanged into the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderCopyRequest;

import org.xml.sax.SAXException;

public class FolderCopyHelper extends BaseInfoHelper {
	private ArrayList<String> fileIds;
	private String parent;
	private boolean isGroup;
	private String providerUserId;
	private String receiverUserId;

	public FolderCopyHelper(ArrayList<String> fileIds, String parent,
			boolean isGroup, String providerUserId, String receiverUserId) {
		this.fileIds = fileIds;
		this.parent = parent;
		this.isGroup = isGroup;
		this.providerUserId = providerUserId;
		this.receiverUserId = receiverUserId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FolderCopyRequest request = new FolderCopyRequest(cfg.userid, cfg.getToken(), fileIds,
				parent, isGroup, providerUserId, receiverUserId);

		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderCopy(request);
	}
}
