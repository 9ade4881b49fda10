/*
 * Writes an XML document with Android's XmlSerializer. Its only content is _time, so two objects
 * built in the same millisecond give identical text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for a token that names no account, root element "aaa" with the time only.
 */
public class GetSharedTokenRequest {
	/**
	 * Taken once when the object is built, not when toXml runs, so an object kept for later still
	 * sends its creation time.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());

	public GetSharedTokenRequest() {
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "aaa");
			serializer.startTag("", "time");
			serializer.text(this._time);
			serializer.endTag("", "time");
			serializer.endTag("", "aaa");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
