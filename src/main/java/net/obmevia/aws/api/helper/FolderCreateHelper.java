/*
 * Creates a folder under a given parent through the info relay API. Parent, display name,
 * attribute and group flag are fixed at construction; doApi adds the config's user id and token,
 * builds a FolderCreateRequest and returns the relay's response. A new InfoRelayApi is built on
 * every call from the config's relay address and private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.FolderCreateRequest;

import org.xml.sax.SAXException;

public class FolderCreateHelper extends BaseInfoHelper {
	private String parent;
	private String display;
	private Attribute attr;
	private boolean isGroupAware;

	public FolderCreateHelper(String parent, String display, Attribute attr,
			boolean isGroupAware) {
		this.parent = parent;
		this.display = display;
		this.attr = attr;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FolderCreateRequest request = new FolderCreateRequest(cfg.userid,
				cfg.getToken(), parent, display, attr, isGroupAware);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderCreate(request);
	}
}
