/*
 * Builds the XML body of a change-sequence request for one folder, with a token, a scrip
 * timestamp, the folder id and a group-aware flag inside a getchangeseq root. The scrip is filled
 * by a field initializer, so every instance gets the current time in milliseconds as a decimal
 * string, whichever constructor is used. setScrip can replace it before serializing.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetChangeSeqRequest {

	private String _token;
	private String _scrip = String.valueOf(System.currentTimeMillis());
	private String _folderid;
	/**
	 * Left at 0 by the no-argument constructor and written as a decimal integer.
	 */
	private int isGroupAware;

	public GetChangeSeqRequest() {

	}

	public GetChangeSeqRequest(String token, String folderId, int isGroupAware) {
		this._token = token;
		this._folderid = folderId;
		this.isGroupAware = isGroupAware;
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String token) {
		this._token = token;
	}

	public String getScrip() {
		return _scrip;
	}

	public void setScrip(String scrip) {
		this._scrip = scrip;
	}

	public String getFolderid() {
		return _folderid;
	}

	public void setFolderid(String folderid) {
		this._folderid = folderid;
	}

	public int getIsGroupAware() {
		return isGroupAware;
	}

	public void setIsGroupAware(int isGroupAware) {
		this.isGroupAware = isGroupAware;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getchangeseq");

			// Elements are always written in the order token, scrip, folderid, isgroupaware, and
			// none is left out.
			serializer.startTag("", "token");
			serializer.text(this._token);
			serializer.endTag("", "token");

			serializer.startTag("", "scrip");
			serializer.text(_scrip);
			serializer.endTag("", "scrip");

			serializer.startTag("", "folderid");
			serializer.text(_folderid);
			serializer.endTag("", "folderid");

			serializer.startTag("", "isgroupaware");
			serializer.text(Integer.toString(this.isGroupAware));
			serializer.endTag("", "isgroupaware");

			serializer.endTag("", "getchangeseq");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
