/*
 * Builds the XML body of a latest-change query: a getlatestchangefiles root with userid, token,
 * top, targetroot and sortdirection, in that order. Unlike the share-code and sync-folder bodies,
 * it carries no scrip element.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the files changed last below one root folder: at most top of them, newest first when
 * sortdirection is 1.
 */
public class GetLatestChangeFilesRequest {
	private String userid;
	private String token;
	private int top;
	private String targetroot;
	/**
	 * Written unchecked as decimal text, so a value such as -1 or 2 reaches the server exactly as
	 * given.
	 */
	private int sortdirection;

	public GetLatestChangeFilesRequest(String userid, String token, int top, String targetroot, int sortdirection) {
		this.userid = userid;
		this.token = token;
		this.top = top;
		this.targetroot = targetroot;
		this.sortdirection = sortdirection;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getlatestchangefiles");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "top");
			// String.valueOf turns the int into decimal text; for example, 20 becomes "20". Zero
			// or negative values are sent unchanged, since nothing checks the range.
			serializer.text(String.valueOf(top));
			serializer.endTag("", "top");
			serializer.startTag("", "targetroot");
			serializer.text(targetroot);
			serializer.endTag("", "targetroot");
			serializer.startTag("", "sortdirection");
			serializer.text(String.valueOf(sortdirection));
			serializer.endTag("", "sortdirection");
			serializer.endTag("", "getlatestchangefiles");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
