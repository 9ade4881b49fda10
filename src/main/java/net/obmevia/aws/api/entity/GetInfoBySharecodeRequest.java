/*
 * Builds the XML body of a share-code lookup: a getinfobysharecode root holding token, scrip,
 * userid and sharecode, always in that order, each value taken from the constructor.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Looks up the entry that a share code names.
 */
public class GetInfoBySharecodeRequest {
	private String token;
	private String userid;
	private String sharecode;
	/**
	 * Set once to the current time in milliseconds as decimal text, so every toXml call on the
	 * same object writes the same value.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public GetInfoBySharecodeRequest(String token, String userid, String sharecode) {
		this.token = token;
		this.userid = userid;
		this.sharecode = sharecode;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getinfobysharecode");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "sharecode");
			serializer.text(sharecode);
			serializer.endTag("", "sharecode");
			serializer.endTag("", "getinfobysharecode");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures surface as an unchecked RuntimeException that wraps the cause;
			// no partial XML is ever returned.
			throw new RuntimeException(e);
		}
	}
}
