/*
 * Describes a request for one user's shared folder list and serializes it as a getsharedfolderlist
 * XML document. toXml writes token, scrip and userid in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetSharedFolderListRequest {

	private String _token;

	/**
	 * Defaults to the creation time in milliseconds as a decimal string, fixed when the instance
	 * is built.
	 */
	private String _scrip = String.valueOf(System.currentTimeMillis());
	private String _userid;
	
	/**
	 * The no-arg form leaves token and user id null, so both setters should be called before
	 * toXml.
	 */
	public GetSharedFolderListRequest(){}
	
	public GetSharedFolderListRequest(String userId, String token) {
		this._userid = userId;
		this._token = token;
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

	/**
	 * Each call uses a fresh serializer. Failures surface as a RuntimeException wrapping the
	 * cause.
	 */
	public String toXml() {
		XmlSerializer xmlser = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
            xmlser.setOutput(writer);
            xmlser.startDocument("UTF-8", true);
            
            xmlser.startTag("", "getsharedfolderlist");
            
            
            xmlser.startTag("", "token");
            xmlser.text(_token);
            xmlser.endTag("", "token");
            
            xmlser.startTag("", "scrip");
            xmlser.text(_scrip);
            xmlser.endTag("", "scrip");
            
            xmlser.startTag("", "userid");
            xmlser.text(_userid);
            xmlser.endTag("", "userid");
            
            xmlser.endTag("", "getsharedfolderlist");
            xmlser.endDocument();
            return writer.toString();
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
	}
}
