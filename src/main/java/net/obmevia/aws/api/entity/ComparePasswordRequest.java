/*
 * Builds the comparepassword XML body: which entry (ffid, and whether it is a folder), the
 * password to compare, and the caller's userid and token.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Compares passwd with the share password of one file or folder.
 */
public class ComparePasswordRequest {
	private String userid;
	private String token;
	private boolean isfolder;
	private String ffid;
	private String passwd;
	/**
	 * Taken from the clock in milliseconds when the object is built, not when toXml runs, so
	 * repeated toXml calls repeat it.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public ComparePasswordRequest(String userid, String token, boolean isfolder, String ffid, String passwd) {
		this.userid = userid;
		this.token = token;
		this.isfolder = isfolder;
		this.ffid = ffid;
		this.passwd = passwd;
	}

	/**
	 * The order is token, scrip, userid, isfolder, ffid, passwd. The boolean isfolder goes out as
	 * 1 or 0, so a folder gives <isfolder>1</isfolder>. Failures are rethrown as RuntimeException.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "comparepassword");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "isfolder");
			serializer.text(isfolder ? "1" : "0");
			serializer.endTag("", "isfolder");
			serializer.startTag("", "ffid");
			serializer.text(ffid);
			serializer.endTag("", "ffid");
			serializer.startTag("", "passwd");
			serializer.text(passwd);
			serializer.endTag("", "passwd");
			serializer.endTag("", "comparepassword");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
