/*
 * Takes every value in the constructor, and toXml writes them as one copy document: token, scrip,
 * userid, the ids, parent and the group flag, then the optional owner ids.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Copies the listed entries under parent. providerUserId and receiverUserId name the owner of the
 * entries and of the target when they are not the caller (shared folders).
 */
public class FileCopyRequest {
	private String userid;
	private String token;
	private ArrayList<String> ids;
	private String parent;
	private boolean isGroupAware;
	private String providerUserId;
	private String receiverUserId;
	/**
	 * The construction time in epoch milliseconds as decimal text, so it stays the same however
	 * often toXml is called.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public FileCopyRequest(String userid, String token, ArrayList<String> ids, String parent, boolean isGroupAware,
			String providerUserId, String receiverUserId) {
		this.userid = userid;
		this.token = token;
		this.ids = ids;
		this.parent = parent;
		this.isGroupAware = isGroupAware;
		this.providerUserId = providerUserId;
		this.receiverUserId = receiverUserId;
	}

	/**
	 * One id element per entry, in list order.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "copy");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			// An empty list writes no id element; a null list throws NullPointerException here,
			// which the catch turns into a RuntimeException.
			for (String id : ids) {
				serializer.startTag("", "id");
				serializer.text(id);
				serializer.endTag("", "id");
			}
			serializer.startTag("", "parent");
			serializer.text(parent);
			serializer.endTag("", "parent");
			serializer.startTag("", "isgroupaware");
			// The flag goes as "1" or "0", not as true or false.
			serializer.text(isGroupAware ? "1" : "0");
			serializer.endTag("", "isgroupaware");
			// Each owner id is left out when null, so with both null only the common elements are
			// sent.
			if (providerUserId != null) {
				serializer.startTag("", "provideruserid");
				serializer.text(providerUserId);
				serializer.endTag("", "provideruserid");
			}
			if (receiverUserId != null) {
				serializer.startTag("", "receiveruserid");
				serializer.text(receiverUserId);
				serializer.endTag("", "receiveruserid");
			}
			serializer.endTag("", "copy");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Any serializer failure comes back unchecked.
			throw new RuntimeException(e);
		}
	}
}
