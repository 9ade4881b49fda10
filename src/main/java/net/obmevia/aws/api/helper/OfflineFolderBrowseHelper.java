/*
 * Browses one folder through OfflineApi's offlineFolderBrowse call. The request carries the user
 * id and token from ApiConfig plus the parent, sort, sortByDesc and inHeritedPrivilege values set
 * at construction; xmlSavePath is passed to the call beside the request rather than inside it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OfflineApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.BrowseFolderRequest;

import org.xml.sax.SAXException;

public class OfflineFolderBrowseHelper extends BaseInfoHelper {

	private int pagesize = 500;
	private int page = -1;
	private long starttime = 0;
	private long endtime = 0;
	private int sort = 1;
	private int sortByDesc = 0;
	private int inHeritedPrivilege = 0;
	private boolean pageEnable = false;
	private String parent = null;
	private String xmlSavePath = null;


	public OfflineFolderBrowseHelper(String parent, int sort, int sortByDesc,
			boolean pageEnable, int pagesize, int page, int inHeritedPrivilege, String xmlSavePath) {
		this.parent = parent;
		this.sort = sort;
		this.sortByDesc = sortByDesc;
		this.pagesize = pagesize;
		this.page = page;
		this.pageEnable = pageEnable;
		this.inHeritedPrivilege = inHeritedPrivilege;
		this.xmlSavePath = xmlSavePath;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {

		BrowseFolderRequest request = new BrowseFolderRequest(config.userid,
				config.getToken(), parent, sort, sortByDesc, inHeritedPrivilege);
		// The host comes from config.getInfoRelay(), the same source the InfoRelayApi helpers use,
		// even though the client here is OfflineApi.
		return new OfflineApi(config.getInfoRelay(), "https://apiproxy.service.example/api/",
				config.isPrivate).offlineFolderBrowse(request, xmlSavePath);
	}
}
