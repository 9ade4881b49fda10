/*
 * Builds the tocompactform XML body: the token, then the share code to convert. Both elements are
 * always written, and toXml returns the whole UTF-8 standalone document as a string.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Turns a long share code into its compact form.
 */
public class ToCompactFormRequest {
	private String token;
	private String sharecode;

	public ToCompactFormRequest(String token, String sharecode) {
		this.token = token;
		this.sharecode = sharecode;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "tocompactform");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "sharecode");
			serializer.text(sharecode);
			serializer.endTag("", "sharecode");
			serializer.endTag("", "tocompactform");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures surface as an unchecked RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
}
