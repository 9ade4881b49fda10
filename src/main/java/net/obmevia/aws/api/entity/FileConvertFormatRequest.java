/*
 * Holds options fixed by the constructor and turns them into a query string in toQuery.
 */
package net.obmevia.aws.api.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Options of a format conversion; the file id and version are given with the call.
 */
public class FileConvertFormatRequest {
	private boolean asyncMode;
	private boolean isPreview;
	private boolean enable;
	private String extraContents;

	public FileConvertFormatRequest(boolean asyncMode, boolean isPreview, boolean enable, String extraContents) {
		this.asyncMode = asyncMode;
		this.isPreview = isPreview;
		this.enable = enable;
		this.extraContents = extraContents;
	}

	/**
	 * Flags as 1 or 0; extraContents only when given.
	 */
	public String toQuery() throws UnsupportedEncodingException {
		// With asyncMode true and the other two flags false, this gives "am=1&pv=0&en=0".
		String query = "am=" + (asyncMode ? 1 : 0) + "&pv=" + (isPreview ? 1 : 0) + "&en=" + (enable ? 1 : 0);
		if (extraContents != null) {
			// URLEncoder writes a space as '+', so "a b" is sent as "ec=a+b".
			query += "&ec=" + URLEncoder.encode(extraContents, "UTF-8");
		}
		return query;
	}
}
