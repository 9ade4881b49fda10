/*
 * Collects a user id, password and optional login parameters and writes them as an "aaa" XML
 * document. userid, password and time are always written. token and progkey are written whenever
 * non-null. The rest are written only when non-blank after trimming. symmetrypwd is encrypted with
 * DESedeEncoder using ApiCookies.progKey before it is written, so that key must be ready before
 * toXml runs. Any serialization or encryption failure is rethrown as RuntimeException.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.utility.DESedeEncoder;

import org.xmlpull.v1.XmlSerializer;

public class RequestTokenRequest {

	private String _userid;
	private String _password;
	private String auxpassword;
	private String _token = null; // null
	/**
	 * Captured when the object is created, not when toXml runs, so a request built earlier carries
	 * its creation time in milliseconds.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());
	private String _progkey = null; // null
	private String _symmetrypwd = null; // optional
	private String brand = null; // null
	
	// Optional string element
		// to pass auth domain name. 
	private String authDomain =null;
	private String isSwitchAssigned;
	public String getAuthDomain() {
		return authDomain;
	}

	public void setAuthDomain(String authDomain) {
		this.authDomain = authDomain;
	}

	public RequestTokenRequest()
	{
		
	}
	
	/**
	 * Only this form sets auxpassword; the three-argument form leaves it null, so its element is
	 * omitted.
	 */
	public RequestTokenRequest(String userid, String password, String auxpassword, String authDomain)
	{
	
		this._userid = userid;
		this._password = password;
		this.auxpassword = auxpassword;
		this.authDomain = authDomain;
		
	}
	public RequestTokenRequest(String userid, String password, String authDomain)
	{
	
		this._userid = userid;
		this._password = password;
		this.authDomain = authDomain;
		
	}
	
	
	public String getAuxpassword() {
		return auxpassword;
	}

	public void setAuxpassword(String auxpassword) {
		this.auxpassword = auxpassword;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String token) {
		this._token = token;
	}

	public String getTime() {
		return _time;
	}

	public void setTime(String time) {
		this._time = time;
	}

	public String getProgkey() {
		return _progkey;
	}

	public void setProgkey(String progkey) {
		this._progkey = progkey;
	}

	public String getSymmetrypwd() {
		return _symmetrypwd;
	}

	public void setSymmetrypwd(String symmetrypwd) {
		this._symmetrypwd = symmetrypwd;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getIsSwitchAssigned() {
		return this.isSwitchAssigned;
	}

	public void setIsSwitchAssigned(String isSwitchAssigned) {
		this.isSwitchAssigned = isSwitchAssigned;
	}
	
	public String getValidateId()
	{
		return this.validateId;
	}
	
	public void setValidateId(String validateId)
	{
		this.validateId = validateId;
	}
	/**
	 * Declared after its accessors; it stays null, and its element is omitted, unless
	 * setValidateId gives a non-blank value.
	 */
	private String validateId;
	public String toXml()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
        	serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "aaa");
            
            //user id
            serializer.startTag("", "userid");
            serializer.text(this.getUserid());
            serializer.endTag("", "userid");
            
            //password
            serializer.startTag("", "password");
            serializer.text(this.getPassword());
            serializer.endTag("", "password");
            // Token and progkey are checked only for null. An empty token therefore still produces
            // an empty token element, whereas a brand of "  " is dropped by the blank checks
            // further down.
            if(_token != null) {
	            serializer.startTag("", "token");
	            serializer.text(this.getToken());
	            serializer.endTag("", "token");
            }
            
            //time
            serializer.startTag("", "time");
            serializer.text(this.getTime());
            serializer.endTag("", "time");
            if(_progkey != null) {
                serializer.startTag("", "progkey");
                serializer.text(this.getProgkey());
                serializer.endTag("", "progkey");                
            }
           
            
            // The trim applies only to the check. A value such as " x " is written with its
            // spaces.
            if (auxpassword != null && auxpassword.trim().length()>0){
            	serializer.startTag("", "auxpassword");
                serializer.text(this.auxpassword);
                serializer.endTag("", "auxpassword");  
            }
            
            
            if (authDomain != null && authDomain.trim().length()>0){
            	serializer.startTag("", "authdomain");
                serializer.text(this.authDomain);
                serializer.endTag("", "authdomain");  
            }
            
            if(_symmetrypwd != null && _symmetrypwd.trim().length()>0) {
	            serializer.startTag("", "symmetrypwd");
	            // The untrimmed symmetrypwd is encrypted with ApiCookies.progKey as the key, and
	            // only the encrypted text goes into the document.
	            serializer.text(DESedeEncoder.encryptThreeDESECB(this.getSymmetrypwd(), ApiCookies.progKey));
	            serializer.endTag("", "symmetrypwd");
            }
            
            if(brand != null  && brand.trim().length()>0){
	            serializer.startTag("", "brand");
	            serializer.text(this.getBrand());
	            serializer.endTag("", "brand");            	
            }
            
            if (isSwitchAssigned != null && isSwitchAssigned.trim().length()>0)
            {
            	serializer.startTag("", "isswitchassigned");
	            serializer.text(this.getIsSwitchAssigned());
	            serializer.endTag("", "isswitchassigned");       
            }
            
            if (validateId != null && validateId.trim().length()>0)
            {
            	serializer.startTag("", "validateid");
	            serializer.text(this.getValidateId());
	            serializer.endTag("", "validateid");      
            }
            
            // Resulting element order: userid, password, token, time, progkey, auxpassword,
            // authdomain, symmetrypwd, brand, isswitchassigned, validateid.
            serializer.endTag("", "aaa");
            serializer.endDocument();
            // Returned as plain XML text, with no URL encoding or prefix.
            return writer.toString();
        } catch (Exception e)
        {
        	throw new RuntimeException(e);
        }
    }
	
}
