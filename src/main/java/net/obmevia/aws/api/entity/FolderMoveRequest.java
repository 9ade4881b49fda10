/*
 * Carries the parameters of a folder move call and serializes them into a <move> XML document with
 * token, scrip, userid, id, parent and isgroupaware elements in that order. The constructor stamps
 * scrip from the clock, and setters may replace any value before toXml, which reads the fields as
 * they are at call time.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FolderMoveRequest {
	private String token;
	private String scrip;
	private String userId;
	/**
	 * A single string sent as-is in one <id> element; toXml does not split it.
	 */
	private String folderIds;
	private String parentId;
	private boolean isGroupAware;

	public FolderMoveRequest(String token, String userId, String folderIds,
			String parentId, boolean isGroupAware) {
		this.token = token;
		// The clock's millisecond count becomes a plain digit string, so two requests built within
		// the same millisecond carry the same scrip unless setScrip replaces it.
		this.scrip = String.valueOf(System.currentTimeMillis());
		this.userId = userId;
		this.folderIds = folderIds;
		this.parentId = parentId;
		this.isGroupAware = isGroupAware;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFolderIds() {
		return folderIds;
	}

	public void setFolderIds(String folderIds) {
		this.folderIds = folderIds;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isGroupAware() {
		return isGroupAware;
	}

	public void setGroupAware(boolean isGroupAware) {
		this.isGroupAware = isGroupAware;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "move");

			serializer.startTag("", "token");
			serializer.text(this.token);
			serializer.endTag("", "token");

			serializer.startTag("", "scrip");
			serializer.text(this.scrip);
			serializer.endTag("", "scrip");

			serializer.startTag("", "userid");
			serializer.text(this.userId);
			serializer.endTag("", "userid");

			serializer.startTag("", "id");
			serializer.text(this.folderIds);
			serializer.endTag("", "id");

			serializer.startTag("", "parent");
			serializer.text(this.parentId);
			serializer.endTag("", "parent");

			serializer.startTag("", "isgroupaware");
			// The boolean becomes "1" for true and "0" for false.
			serializer.text(isGroupAware ? "1" : "0");
			serializer.endTag("", "isgroupaware");

			serializer.endTag("", "move");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
