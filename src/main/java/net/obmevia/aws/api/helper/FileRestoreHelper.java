/*
 * Restores a list of file ids through the info relay API, optionally naming a parent. The
 * constructors only store the ids and the optional parent; doApi, which overrides the base class
 * method, combines them with the config's user id and token into one FileRestoreRequest, sends it
 * through a new InfoRelayApi and returns the relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileRestoreRequest;

import org.xml.sax.SAXException;

public class FileRestoreHelper extends BaseInfoHelper {
	private ArrayList<String> fileIds;
	private String parent;

	public FileRestoreHelper(ArrayList<String> fileIds) {
		this.fileIds = fileIds;
	}

	public FileRestoreHelper(ArrayList<String> fileIds, String parent) {
		this.fileIds = fileIds;
		this.parent = parent;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FileRestoreRequest request;

		// A null parent, which the one-argument constructor leaves in place, picks the request
		// form without a parent; any non-null value, even an empty string, picks the form that
		// carries it.
		if (parent == null)
			request = new FileRestoreRequest(cfg.userid, cfg.getToken(),
					fileIds);
		else
			request = new FileRestoreRequest(cfg.userid, cfg.getToken(), parent,
					fileIds);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.fileRestore(request);
	}
}
