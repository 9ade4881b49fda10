/*
 * Holds the parameters of one offline folder listing and turns them into the browse XML that
 * OfflineApi.offlineFolderBrowse sends to /offline/browse/.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Lists a whole folder at once for the offline copy: no paging, only the order.
 */
public class BrowseFolderRequest {
	private String userid;
	private String token;
	private String folderid;
	private int sortby;
	private int sortdirection;
	private int inheritedprivilege;

	public BrowseFolderRequest(String userid, String token, String folderid, int sortby, int sortdirection,
			int inheritedprivilege) {
		this.userid = userid;
		this.token = token;
		this.folderid = folderid;
		this.sortby = sortby;
		this.sortdirection = sortdirection;
		this.inheritedprivilege = inheritedprivilege;
	}

	/**
	 * The element order is userid, token, folderid, sortby, sortdirection, inheritedprivilege. The
	 * three ints go out as decimal text, so sortby 2 becomes <sortby>2</sortby>. The token travels
	 * in the body here, not in the path as in WebRelayAPI. Any serializer error is rethrown as
	 * RuntimeException.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "browse");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "folderid");
			serializer.text(folderid);
			serializer.endTag("", "folderid");
			serializer.startTag("", "sortby");
			serializer.text(String.valueOf(sortby));
			serializer.endTag("", "sortby");
			serializer.startTag("", "sortdirection");
			serializer.text(String.valueOf(sortdirection));
			serializer.endTag("", "sortdirection");
			serializer.startTag("", "inheritedprivilege");
			serializer.text(String.valueOf(inheritedprivilege));
			serializer.endTag("", "inheritedprivilege");
			serializer.endTag("", "browse");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
