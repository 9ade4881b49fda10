/*
 * Holds the fields of a get-entry-info request and turns them into a small XML document. Callers
 * fill the fields through the constructor or the setters, then call toXml, which reads the fields
 * in a fixed order: token, scrip, isfolder and entryid, all inside a getentryinfo root. The class
 * extends ApiResponse but does not use anything it inherits.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetEntryInfoRequest extends ApiResponse {

	private String _token;
	/**
	 * Defaults to the creation time in milliseconds as a decimal string, so every instance has a
	 * scrip without a setter call; setScrip replaces it.
	 */
	private String _scrip = String.valueOf(System.currentTimeMillis());
	private boolean _isFolder = false;
	private String _entryid;
	
	public GetEntryInfoRequest(){}
	
	public GetEntryInfoRequest(String token, boolean isfolder, String entryid) {
		_token = token;
		_isFolder = isfolder;
		_entryid = entryid;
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
	public boolean getIsFolder() {
		return _isFolder;
	}
	public void setIsFolder(boolean value) {
		_isFolder = value;
	}
	public String getEntryId() {
		return _entryid;
	}
	public void setEntryId(String value) {
		_entryid = value;
	}
	
	
	/**
	 * Each call builds a fresh serializer and writer, so repeated calls give the same text for
	 * unchanged fields. Any serializer failure is rethrown unchecked as a RuntimeException.
	 */
	public String toXml() {
		XmlSerializer xmlser = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
            xmlser.setOutput(writer);
            xmlser.startDocument("UTF-8", true);
            
            xmlser.startTag("", "getentryinfo");
            
            xmlser.startTag("", "token");
            xmlser.text(_token);
            xmlser.endTag("", "token");
            
            xmlser.startTag("", "scrip");
            xmlser.text(_scrip);
            xmlser.endTag("", "scrip");
            
            xmlser.startTag("", "isfolder");
            // Booleans go on the wire as "1" or "0", not "true" or "false".
            xmlser.text(_isFolder ?"1":"0");
            xmlser.endTag("", "isfolder");
            
            xmlser.startTag("", "entryid");
            xmlser.text(_entryid);
            xmlser.endTag("", "entryid");
            
            xmlser.endTag("", "getentryinfo");
            xmlser.endDocument();
            return writer.toString();
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
	}
}
