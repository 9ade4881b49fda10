/*
 * The constructor collects the query parameters, and two setters control ordering. toXml writes
 * each non-empty value as an element under sqlquery through the tag helper. Ordering is opt-in:
 * orderby and descending are written only if setOrderByTime(true) was called before toXml.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Request body of the search server's SQL-style query: entries whose name contains the keyword,
 * optionally below one ancestor folder, with the same paging and filters as a full-text query.
 */
public class SqlQueryRequest {
	private String userid;
	/**
	 * Not written by toXml; it is exposed only through getToken.
	 */
	private String token;
	private String keyword;
	private String markid;
	private int pagesize;
	private int offset;
	private FulltextQueryRequest.Kind kind;
	private String ext;
	private String ancestorid;
	private boolean orderByTime = false;
	/**
	 * Defaults to newest first, and matters only once orderByTime is true.
	 */
	private boolean orderDescending = true;

	public SqlQueryRequest(String userid, String token, String keyword, String markid, int pagesize,
			int offset, FulltextQueryRequest.Kind kind, String ext, String ancestorid) {
		this.userid = userid;
		this.token = token;
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.ancestorid = ancestorid;
	}

	public String getToken() {
		return token;
	}

	public void setOrderByTime(boolean orderByTime) {
		this.orderByTime = orderByTime;
	}

	public void setOrderDescending(boolean orderDescending) {
		this.orderDescending = orderDescending;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "sqlquery");
			tag(serializer, "userid", userid);
			tag(serializer, "keyword", keyword);
			tag(serializer, "markid", markid);
			// Numbers always pass the filter in tag, because their text is never empty. For
			// example, pagesize 0 still writes the text 0.
			tag(serializer, "pagesize", String.valueOf(pagesize));
			tag(serializer, "offset", String.valueOf(offset));
			// A null kind is mapped to null so that tag drops the element instead of calling a
			// method on null.
			tag(serializer, "kind", kind == null ? null : kind.getString());
			tag(serializer, "ext", ext);
			tag(serializer, "ancestorid", ancestorid);
			// Example: with orderByTime true, kind FILE and the default order, this writes orderby
			// lastchangetime and descending 1. Any other kind, null included, writes time.
			if (orderByTime) {
				// Folders order by creation time, files by their last change.
				tag(serializer, "orderby", kind == FulltextQueryRequest.Kind.FILE ? "lastchangetime" : "time");
				tag(serializer, "descending", orderDescending ? "1" : "0");
			}
			serializer.endTag("", "sqlquery");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null or empty values are left out.
	 */
	private static void tag(XmlSerializer serializer, String name, String value) throws java.io.IOException {
		if (value != null && value.length() > 0) {
			serializer.startTag("", name);
			serializer.text(value);
			serializer.endTag("", name);
		}
	}
}
