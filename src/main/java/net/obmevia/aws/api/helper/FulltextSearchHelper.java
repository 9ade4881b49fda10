/*
 * Runs a criteria-based search on the search server. Page size, offset, criteria list, order
 * field, descending flag and highlight markers are fixed at construction; doApi combines them with
 * the config's user id and token into one FulltextSearchRequest and sends it with the optional XML
 * save path through a new SearchServerApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Criteria;
import net.obmevia.aws.api.entity.FulltextSearchRequest;

import org.xml.sax.SAXException;

public class FulltextSearchHelper extends BaseHelper {
	/**
	 * Set from the first varargs path given to the constructor; null when none is passed.
	 */
	private String xmlSavePath = null;

	private int pageSize;
	private int offSet;
	private ArrayList<Criteria> criterias;
	private String orderby;
	private int descending;
	private String highlightprefix;
	private String highlightsuffix;

	public FulltextSearchHelper(int pageSize, int offSet,
			ArrayList<Criteria> criterias, String orderby, int descending,
			String highlightprefix, String highlightsuffix,
			String... savePaths) {
		this.pageSize = pageSize;
		this.offSet = offSet;
		this.criterias = criterias;
		this.orderby = orderby;
		this.descending = descending;
		this.highlightprefix = highlightprefix;
		this.highlightsuffix = highlightsuffix;
		if (savePaths != null && savePaths.length > 0)
			this.xmlSavePath = savePaths[0];
	}

	/**
	 * Also declares IllegalArgumentException, which is unchecked, so callers are told of it
	 * without being forced to catch it.
	 */
	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException,
			IllegalArgumentException {
		FulltextSearchRequest request = new FulltextSearchRequest(cfg.userid,
				cfg.getToken(), pageSize, offSet, criterias, orderby,
				descending, highlightprefix, highlightsuffix);
		SearchServerApi api = new SearchServerApi(cfg.searchServer,
				"https://approxy.cloud.example/api/", cfg.isPrivate);

		return api.fulltextSearch(request, xmlSavePath);

	}
}
