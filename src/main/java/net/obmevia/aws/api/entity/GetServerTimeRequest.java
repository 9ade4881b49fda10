/*
 * Builds an empty getservertime XML document and then URL-encodes it so it can serve as a query
 * string.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the server's clock. toXml gives "?xml=" and the URL-encoded XML, which the call
 * appends to its path.
 */
public class GetServerTimeRequest {

	public GetServerTimeRequest() {
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getservertime");
			serializer.endTag("", "getservertime");
			serializer.endDocument();
			// URLEncoder turns "<" into %3C, ">" into %3E and spaces into "+", so the XML can sit
			// in a URL. "UTF-8" sets the charset used for any multibyte characters.
			return "?xml=" + URLEncoder.encode(writer.toString(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
