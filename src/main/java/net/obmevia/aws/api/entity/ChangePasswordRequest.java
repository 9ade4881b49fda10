/*
 * Builds the changepassword XML body from a user id and the old and new passwords.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Changes an account's password; both passwords are sent as given.
 */
public class ChangePasswordRequest {
	private String userid;
	private String password;
	private String newpassword;

	public ChangePasswordRequest(String userid, String password, String newpassword) {
		this.userid = userid;
		this.password = password;
		this.newpassword = newpassword;
	}

	/**
	 * Writes userid, password and newpassword in that order under one root, with the serializer
	 * escaping each text. Any failure is rethrown as RuntimeException, so callers catch no checked
	 * exception.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "changepassword");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "newpassword");
			serializer.text(newpassword);
			serializer.endTag("", "newpassword");
			serializer.endTag("", "changepassword");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
