/*
 * Takes all values in the constructor, and toXml writes them as one move document in a fixed
 * element order: token, scrip, userid, id, parent and the group flag.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Moves one file under another parent.
 */
public class FileMoveRequest {
	private String userid;
	private String token;
	private String id;
	private String parent;
	private boolean isGroupAware;
	/**
	 * The construction time in epoch milliseconds as decimal text; it does not change between
	 * toXml calls.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public FileMoveRequest(String userid, String token, String id, String parent, boolean isGroupAware) {
		this.userid = userid;
		this.token = token;
		this.id = id;
		this.parent = parent;
		this.isGroupAware = isGroupAware;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The declaration names UTF-8 and standalone yes.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "move");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			// The document carries exactly one id element.
			serializer.startTag("", "id");
			serializer.text(id);
			serializer.endTag("", "id");
			serializer.startTag("", "parent");
			serializer.text(parent);
			serializer.endTag("", "parent");
			serializer.startTag("", "isgroupaware");
			// Sent as "1" or "0".
			serializer.text(isGroupAware ? "1" : "0");
			serializer.endTag("", "isgroupaware");
			serializer.endTag("", "move");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
