/*
 * Sends a FolderRestoreRequest through the info relay API and returns its response, with the
 * config's user id and token added to the stored ids.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderRestoreRequest;

import org.xml.sax.SAXException;

/**
 * Folder counterpart of FileRestoreHelper: restores the listed folder ids.
 */
public class FolderRestoreHelper extends BaseInfoHelper {
	private ArrayList<String> folderIds;
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private String parent;

	public FolderRestoreHelper(ArrayList<String> folderIds) {
		this.folderIds = folderIds;
	}

	public FolderRestoreHelper(ArrayList<String> folderIds, String parent) {
		this.folderIds = folderIds;
		this.parent = parent;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FolderRestoreRequest request;

		// A null parent selects the request form without a parent; any other value, including an
		// empty string, is passed to the four-argument form ahead of the id list.
		if (parent == null)
			request = new FolderRestoreRequest(cfg.userid, cfg.getToken(),
					folderIds);
		else
			request = new FolderRestoreRequest(cfg.userid, cfg.getToken(),
					parent, folderIds);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderRestore(request);
	}
}
