/*
 * Describes a file-history request for one user and file and serializes it as a getfilehistory XML
 * document. The only constructor takes the user id, token and file id, so a request is never built
 * without them. toXml writes token, scrip, userid and fileid in that order. Unlike some sibling
 * request types, this one has no superclass.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetFileHistoryRequest {

	private String _token;

	/**
	 * Set to the creation time in milliseconds as a decimal string; setScrip overrides it before
	 * toXml if needed.
	 */
	private String _scrip = String.valueOf(System.currentTimeMillis());
	private String _userid;
	private String fileId;
	
	public GetFileHistoryRequest(String userId, String token, String fileId) {
		this._userid = userId;
		this._token = token;
		this.fileId = fileId;
	}
	
	public String getToken() {
		return _token;
	}
	public void setToken(String token) {
		_token = token;
	}
	public String getScrip() {
		return _scrip;
	}
	public void setScrip(String scrip) {
		_scrip = scrip;
	}	
	
	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * A new serializer and writer are made per call, and the elements are written in a fixed order
	 * that the reading side can depend on.
	 */
	public String toXml() {
		XmlSerializer xmlser = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
            xmlser.setOutput(writer);
            xmlser.startDocument("UTF-8", true);
            
            xmlser.startTag("", "getfilehistory");
            
            xmlser.startTag("", "token");
            xmlser.text(_token);
            xmlser.endTag("", "token");
            
            xmlser.startTag("", "scrip");
            xmlser.text(_scrip);
            xmlser.endTag("", "scrip");
            
            xmlser.startTag("", "userid");
            xmlser.text(_userid);
            xmlser.endTag("", "userid");
            
            xmlser.startTag("", "fileid");
            xmlser.text(fileId);
            xmlser.endTag("", "fileid");

            xmlser.endTag("", "getfilehistory");
            xmlser.endDocument();
            return writer.toString();
         } catch (Exception e) {
            // Serializer exceptions are wrapped so that toXml declares no checked exceptions.
            throw new RuntimeException(e);
         }
	}
}
