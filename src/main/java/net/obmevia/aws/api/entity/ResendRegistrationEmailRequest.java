/*
 * Builds the XML body that asks for the registration e-mail again: the e-mail address, then the
 * hashpwd value, under the root resendregistrationemail.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the portal to send the registration e-mail again.
 */
public class ResendRegistrationEmailRequest {
	private String email;
	private String hashpwd;

	public ResendRegistrationEmailRequest(String email, String hashpwd) {
		this.email = email;
		this.hashpwd = hashpwd;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "resendregistrationemail");
			serializer.startTag("", "email");
			serializer.text(email);
			serializer.endTag("", "email");
			serializer.startTag("", "hashpwd");
			// The value is written as given, and toXml does no hashing itself.
			serializer.text(hashpwd);
			serializer.endTag("", "hashpwd");
			serializer.endTag("", "resendregistrationemail");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked, so toXml declares no exception.
			throw new RuntimeException(e);
		}
	}
}
