/*
 * Like the move request but without a parent: the constructor fixes the values, and toXml writes
 * token, scrip, userid, id and the group flag, in that order, under a remove root.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Moves one entry to the recycle bin.
 */
public class FileRemoveRequest {
	private String userid;
	private String token;
	private String id;
	private boolean isGroupAware;
	/**
	 * The construction time in epoch milliseconds as decimal text, fixed for the life of the
	 * object.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public FileRemoveRequest(String userid, String token, String id, boolean isGroupAware) {
		this.userid = userid;
		this.token = token;
		this.id = id;
		this.isGroupAware = isGroupAware;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "remove");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "id");
			serializer.text(id);
			serializer.endTag("", "id");
			serializer.startTag("", "isgroupaware");
			// The boolean is written as "1" or "0".
			serializer.text(isGroupAware ? "1" : "0");
			serializer.endTag("", "isgroupaware");
			serializer.endTag("", "remove");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures come back as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
