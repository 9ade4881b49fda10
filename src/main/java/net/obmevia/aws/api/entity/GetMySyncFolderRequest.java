/*
 * Builds the XML body for the sync folder query: a getmysyncfolder root with token, scrip and
 * userid, in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the ids of the user's sync folder and recycle bin.
 */
public class GetMySyncFolderRequest {
	private String token;
	private String userid;
	/**
	 * Fixed at construction to the current time in milliseconds as decimal text, so a reused
	 * object sends the same scrip every time.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public GetMySyncFolderRequest(String token, String userid) {
		this.token = token;
		this.userid = userid;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getmysyncfolder");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.endTag("", "getmysyncfolder");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Failures are rethrown wrapped in RuntimeException, so toXml declares no checked
			// exception.
			throw new RuntimeException(e);
		}
	}
}
