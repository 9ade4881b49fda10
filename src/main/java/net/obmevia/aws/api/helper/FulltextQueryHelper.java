/*
 * Runs a keyword query on the search server and returns its response. Query terms are fixed by one
 * of two constructors; the longer one also sets time ordering, the shorter leaves ordering off.
 * doApi builds a FulltextQueryRequest from them plus the config's user id and token, then sends it
 * with the optional XML save path through a new SearchServerApi built from the config's search
 * server address.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;

import org.xml.sax.SAXException;

public class FulltextQueryHelper extends BaseHelper {
	private static final String TAG = "FulltextQueryHelper";
	private String keyword;
	private String markid;
	private int pagesize;
	private int offset;
	private FulltextQueryRequest.Kind kind;
	private String ext;
	/**
	 * Defaults kept by the shorter constructor: no time ordering, and descending if ordering is
	 * later on.
	 */
	private boolean orderByTime = false;
	private boolean orderDescending = true;
	private String xmlSavePath = null;

	public FulltextQueryHelper(String keyword, String markid, int pagesize,
			int offset, FulltextQueryRequest.Kind kind, String ext,
			boolean orderByTime, boolean orderDescending, String... savePaths) {
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.orderByTime = orderByTime;
		this.orderDescending = orderDescending;

		if (savePaths != null && savePaths.length > 0) {
			this.xmlSavePath = savePaths[0];
		}
	}

	public FulltextQueryHelper(String keyword, String markid, int pagesize,
			int offset, FulltextQueryRequest.Kind kind, String ext,
			String... savePaths) {
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		// Only the first varargs path is kept; with none, the path stays null.
		if (savePaths != null && savePaths.length > 0) {
			this.xmlSavePath = savePaths[0];
		}
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		FulltextQueryRequest request = new FulltextQueryRequest(cfg.userid,
				cfg.getToken(), keyword, markid, pagesize, offset, kind, ext);
		// Ordering is written into the request only when time ordering is on, so orderDescending
		// has no effect while orderByTime is false.
		if (orderByTime) {
			request.setOrderByTime(orderByTime);
			request.setOrderDescending(orderDescending);
		}

		SearchServerApi api = new SearchServerApi(cfg.searchServer,
				"https://approxy.cloud.example/api/", cfg.isPrivate);

		return api.fulltextQuery(request, xmlSavePath);
	}
}
