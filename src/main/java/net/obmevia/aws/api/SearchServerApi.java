/*
 * Sends three kinds of full-text search request through BaseApi. Each request is serialized with
 * toXml and posted to a path under /fulltext/ that ends with the request's token. Every call
 * passes xmlSavePath on to BaseApi.getResponse together with its own SAX handler, and all three
 * return a FulltextQueryResponse.
 */
package net.obmevia.aws.api;

import android.util.Log;

import java.io.IOException;

import net.obmevia.aws.api.entity.FulltextQueryRequest;
import net.obmevia.aws.api.entity.FulltextQueryResponse;
import net.obmevia.aws.api.entity.FulltextSearchRequest;
import net.obmevia.aws.api.entity.SqlQueryRequest;
import net.obmevia.aws.api.sax.FulltextQuery;
import net.obmevia.aws.api.sax.FulltextSearch;
import net.obmevia.aws.api.sax.SqlQuery;

import org.xml.sax.SAXException;

public class SearchServerApi extends BaseApi {
	private static final String TAG = "SearchServerApi";
	
	public SearchServerApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}
	
	public FulltextQueryResponse fulltextQuery(FulltextQueryRequest param, String xmlSavePath) throws IOException, SAXException {
		String xml = param.toXml();
		// The token is appended as it is, so a token abc gives the path /fulltext/query/abc.
		String method = "/fulltext/query/" + param.getToken();

		return (FulltextQueryResponse)super.getResponse(method, xml, new FulltextQuery(), xmlSavePath);
	}
	
	public FulltextQueryResponse fulltextSearch(FulltextSearchRequest param, String xmlSavePath) throws IOException, SAXException, IllegalArgumentException {
		String xml = param.toXml();
		// Logs the whole request XML at debug level before sending it.
		Log.d(TAG, xml);
		String method = "/fulltext/search/" + param.getToken();

		return (FulltextQueryResponse)super.getResponse(method, xml, new FulltextSearch(), xmlSavePath);
	}
	
	public FulltextQueryResponse sqlQuery(SqlQueryRequest param, String xmlSavePath) throws IOException, SAXException, IllegalArgumentException {
		String xml = param.toXml();
		String method = "/fulltext/sqlquery/" + param.getToken();
		// Uses the SqlQuery handler, yet the result is still cast to FulltextQueryResponse, so
		// that handler must yield that type or the cast throws ClassCastException.
		return (FulltextQueryResponse)super.getResponse(method, xml, new SqlQuery(), xmlSavePath);
	}
}
