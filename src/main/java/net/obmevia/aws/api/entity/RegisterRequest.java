/*
 * Collects registration fields and writes them as a "register" XML document with a declaration. It
 * then URL-encodes the document behind "?xml=" so it can be appended as a query string. The
 * language is "en_US" unless the four-argument constructor receives a non-null one. The
 * no-argument constructor leaves the other fields null until their setters are called.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

public class RegisterRequest {
	private String _userid;
	private String _hashpwd;
	private String _email;
	private String _language = "en_US";
	
	public RegisterRequest(){}
	
	public RegisterRequest(String userid, String hashpwd, String email, String language){
		this._userid = userid;
		this._hashpwd = hashpwd;
		this._email = email;		
		// Only a null argument keeps the default; an empty string replaces it.
		if(language != null) {
			this._language = language;
		}
	}
	
	public String getUserid() {
		return _userid;
	}
	
	public void setUserid(String p) {
		this._userid = p;
	}
	
	public String getHashpwd() {
		return _hashpwd;
	}
	
	public void setHashpwd(String p) {
		this._hashpwd = p;
	}
	
	public String getEmail() {
		return _email;
	}
	public void setEmail(String p) {
		this._email = p;
	}
	
	public String getLanguage() {
		return _language;
	}
	public void setLanguage(String p) {
		this._language = p;
	}
	
	/**
	 * 
	 * @return the URL-encoded request XML, prefixed with "?xml=" 
	 */
	public String toXml()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
        	serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "register");
            serializer.startTag("", "userid");
            serializer.text(this.getUserid());
            serializer.endTag("", "userid");
            serializer.startTag("", "hashpwd");
            // The hash is lowercased, so "AB12" is sent as "ab12". A null hash throws here, and
            // the catch below rethrows it unchecked.
            serializer.text(this.getHashpwd().toLowerCase());
            serializer.endTag("", "hashpwd");
            serializer.startTag("", "email");
            serializer.text(this.getEmail());
            serializer.endTag("", "email");
            // The subscription flag is always written as "1", whatever the other fields hold.
            serializer.startTag("", "isnewssubscribed");
            serializer.text("1");
            serializer.endTag("", "isnewssubscribed");
            serializer.startTag("", "language");
            serializer.text(this.getLanguage());
            serializer.endTag("", "language");
            serializer.endTag("", "register");
            serializer.endDocument();
            // The single-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+".
            return "?xml=" + URLEncoder.encode(writer.toString());
        } catch (Exception e)
        {
        	throw new RuntimeException(e);
        }
    }
}
