/*
 * Offline-copy calls that differ from the others only by passing xmlSavePath on to the
 * four-argument BaseApi.getResponse. The browse and latest-change calls both use a FolderBrowse
 * handler, so both replies parse into the same shape.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.BrowseFolderRequest;
import net.obmevia.aws.api.entity.GetLatestChangeFilesRequest;
import net.obmevia.aws.api.entity.SqlQueryRequest;
import net.obmevia.aws.api.sax.FolderBrowse;
import net.obmevia.aws.api.sax.SqlQuery;

import org.xml.sax.SAXException;

/**
 * Calls that fill the offline copy. Each reply is also written to xmlSavePath when it is given, so
 * that the listing can be read again without a connection. Browse and the latest changed files
 * answer in the folder-browse form; the SQL query in the search server's form.
 */
public class OfflineApi extends BaseApi {

	public OfflineApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}

	public ApiResponse offlineFolderBrowse(BrowseFolderRequest req, String xmlSavePath) throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/offline/browse/", req.toXml(), new FolderBrowse(), xmlSavePath);
	}

	public ApiResponse getOfflineLatestChangeFiles(GetLatestChangeFilesRequest req, String xmlSavePath)
			throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/offline/getlatestchangefiles/", req.toXml(), new FolderBrowse(),
				xmlSavePath);
	}

	public ApiResponse offlineSqlQuery(SqlQueryRequest req, String xmlSavePath) throws IOException, SAXException {
		// Here the token also goes into the path, appended straight after /fulltext/sqlquery/ with
		// no trailing slash. For example, token abc gives /fulltext/sqlquery/abc.
		return (ApiResponse) super.getResponse("/fulltext/sqlquery/" + req.getToken(), req.toXml(), new SqlQuery(),
				xmlSavePath);
	}
}
