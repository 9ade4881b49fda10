/*
 * Builds the checkpassword XML body from a user id, a token, a share URI and a scrip taken from
 * the clock.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks whether the share that suri names needs a password.
 */
public class CheckPasswordRequest {
	private String userid;
	private String token;
	private String suri;
	/**
	 * Fixed at construction from the clock in milliseconds, so every toXml on the same instance
	 * sends the same scrip; a new request object gets a new one.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public CheckPasswordRequest(String userid, String token, String suri) {
		this.userid = userid;
		this.token = token;
		this.suri = suri;
	}

	/**
	 * The order is token, scrip, userid, suri, all under checkpassword. Serializer errors are
	 * rethrown as RuntimeException.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "checkpassword");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "suri");
			serializer.text(suri);
			serializer.endTag("", "suri");
			serializer.endTag("", "checkpassword");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
