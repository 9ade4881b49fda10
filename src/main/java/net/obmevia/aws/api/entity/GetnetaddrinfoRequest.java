/*
 * toXml writes an XML declaration and an empty getnetaddrinfo element; the request has no fields,
 * so every call returns the same text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks what address the server sees this client coming from.
 */
public class GetnetaddrinfoRequest {

	public GetnetaddrinfoRequest() {
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getnetaddrinfo");
			serializer.endTag("", "getnetaddrinfo");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Wraps serializer failures in RuntimeException, so the method declares no checked
			// exception.
			throw new RuntimeException(e);
		}
	}
}
