/*
 * Holds the parameters of an advanced share-code request and serializes them into a
 * getadvancedsharecode XML document. Both constructors stamp scrip with the current time in
 * milliseconds as a decimal string. The fields are protected, and the get-ACL request subclass
 * reads them directly in its own toXml.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetAdvancedSharecodeRequest {

	protected String _token;
	protected String _userid;
	/**
	 * Set from the current millisecond count when the object is constructed. setScrip replaces it.
	 */
	protected String _scrip;
	protected boolean _isFolder;
	protected String _entryid;

	public GetAdvancedSharecodeRequest() {
		this._scrip = String.valueOf(System.currentTimeMillis());
		// The no-argument constructor leaves token, userid and entryid null until they are set
		// through the setters.
		this._isFolder = false;
	}

	public GetAdvancedSharecodeRequest(String token, String userid,
			boolean isFolder, String entryid) {
		this._scrip = String.valueOf(System.currentTimeMillis());
		this._userid = userid;
		this._token = token;
		this._isFolder = isFolder;
		this._entryid = entryid;
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String token) {
		this._token = token;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getScrip() {
		return _scrip;
	}

	public void setScrip(String scrip) {
		this._scrip = scrip;
	}

	public boolean getIsFolder() {
		return _isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this._isFolder = isFolder;
	}

	public String getEntryId() {
		return _entryid;
	}

	public void setEntryId(String entryid) {
		this._entryid = entryid;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getadvancedsharecode");
			serializer.startTag("", "token");
			serializer.text(_token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(_scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(_userid);
			serializer.endTag("", "userid");
			// The boolean folder flag is sent as "1" for true and "0" for false.
			serializer.startTag("", "isfolder");
			serializer.text(_isFolder ? "1" : "0");
			serializer.endTag("", "isfolder");
			serializer.startTag("", "entryid");
			serializer.text(_entryid);
			serializer.endTag("", "entryid");
			serializer.endTag("", "getadvancedsharecode");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
