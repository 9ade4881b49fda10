/*
 * Builds the XML body of a mail relay status query: a status root with an optional type child.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the mail relay for the state of its mails of one type (a template id).
 */
public class MailRelayStatusRequest {
	private String type;

	public MailRelayStatusRequest(String type) {
		this.type = type;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "status");
			// A null type leaves status as an empty element, with no type child at all.
			if (type != null) {
				serializer.startTag("", "type");
				serializer.text(type);
				serializer.endTag("", "type");
			}
			serializer.endTag("", "status");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked.
			throw new RuntimeException(e);
		}
	}
}
