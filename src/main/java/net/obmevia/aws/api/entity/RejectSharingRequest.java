/*
 * Builds a "rejectsharing" XML document holding token, scrip and entryid, always in that order. It
 * returns the document as plain text with no prefix or URL encoding. The scrip is filled
 * automatically when the object is created. Token and entryid come from the two-argument
 * constructor or from setters.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RejectSharingRequest {
	private String _token;
	/**
	 * Set once, when the object is created, to the current time in milliseconds as a decimal
	 * string. It stays the same across repeated toXml calls unless setScrip replaces it.
	 */
	private String _scrip = String.valueOf(System.currentTimeMillis());
	private String _entryid;	

	public RejectSharingRequest() {}
	
	public RejectSharingRequest(String token, String entryid) {
		_token = token;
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
	
	public String getEntryid() {
		return _entryid;
	}
	public void setEntryid(String entryid) {
		_entryid = entryid;
	}
	
	/**
	 * Get XML representation of this request
	 * @return the XML representation
	 */
	public String toXml()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
        	serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "rejectsharing");
            //token
            serializer.startTag("", "token");
            serializer.text(this.getToken());
            serializer.endTag("", "token");
            
            //scrip
            serializer.startTag("", "scrip");
            serializer.text(this.getScrip());
            serializer.endTag("", "scrip");
            //entryid
            serializer.startTag("", "entryid");
            serializer.text(this.getEntryid());
            serializer.endTag("", "entryid");
            
            
            serializer.endTag("", "rejectsharing");
            serializer.endDocument();
            // Unlike RegisterRequest, this result is neither URL-encoded nor prefixed with
            // "?xml=".
            return writer.toString();
        } catch (Exception e)
        {
        	throw new RuntimeException(e);
        }
    }
}
