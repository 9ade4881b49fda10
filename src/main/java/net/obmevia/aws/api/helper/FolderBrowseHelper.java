/*
 * Lists a folder's contents through the info relay API, with optional paging and an optional time
 * window. Values come from the constructor and the setters and are read only when doApi builds the
 * FolderBrowseRequest, so setters must run before doApi to count. The first optional save path is
 * handed to folderBrowse alongside the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderBrowseRequest;

import org.xml.sax.SAXException;

public class FolderBrowseHelper extends BaseInfoHelper {

	private int pagesize = 500;
	private int page = -1;
	/**
	 * Start and end stay zero unless their setters are called, which keeps the time window out of
	 * the request.
	 */
	private long starttime = 0;
	private long endtime = 0;
	private int sort = 1;

	private int sortByDesc = 0;
	private boolean pageEnable = false;
	private String parent = null;
	/**
	 * Only the first of the constructor's varargs save paths is kept; null when none is given.
	 */
	private String xmlSavePath = null;

	public FolderBrowseHelper(String parent, int sort, int sortByDesc,
			boolean pageEnable, int pagesize, int page, String... savePaths) {
		this.parent = parent;
		this.sort = sort;
		this.sortByDesc = sortByDesc;
		this.pagesize = pagesize;
		this.page = page;
		this.pageEnable = pageEnable;
		if (savePaths != null && savePaths.length > 0) {
			this.xmlSavePath = savePaths[0];
		}
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getSortByDesc() {
		return sortByDesc;
	}

	public void setSortByDesc(int sortByDesc) {
		this.sortByDesc = sortByDesc;
	}

	public boolean isPageEnable() {
		return pageEnable;
	}

	public void setPageEnable(boolean pageEnable) {
		this.pageEnable = pageEnable;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FolderBrowseRequest request = new FolderBrowseRequest(cfg.userid,
				cfg.getToken(), parent, sort, sortByDesc);
		// Page number and size are sent only when both are positive and paging is on; e.g. page 0,
		// or the default page -1, skips both and leaves the request's own values.
		if (page > 0 && pagesize > 0 && pageEnable) {
			request.setPageno(page);
			request.setPagesize(pagesize);
		}

		// The window is sent only when start is positive and end is strictly later; e.g. start 100
		// with end 100 is dropped.
		if (endtime > starttime && starttime > 0) {
			request.setStarttime(starttime);
			request.setEndtime(endtime);
		}

		// The paging flag itself is always set, even when page and size were not sent above.
		request.setPageEnable(pageEnable);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.folderBrowse(request, xmlSavePath);
	}
}
