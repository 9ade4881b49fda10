/*
 * Collects the request values in the constructor, and toXml turns them into one XML document;
 * toXml gives the same text on every call, scrip included.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Ends the share code of one entry. A null sharecode means the entry's own code.
 */
public class DeleteShareCodeRequest {
	private String token;
	private String userid;
	private String entrytype;
	private String entryid;
	private String sharecode;
	/**
	 * Fixed when the object is built: the construction time in epoch milliseconds as decimal text,
	 * so two requests built in the same millisecond carry the same scrip.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public DeleteShareCodeRequest(String token, String userid, String entrytype, String entryid, String sharecode) {
		this.token = token;
		this.userid = userid;
		this.entrytype = entrytype;
		this.entryid = entryid;
		this.sharecode = sharecode;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes an XML declaration with encoding UTF-8 and standalone set to yes before the
			// root element.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "deletesharecode");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "entrytype");
			serializer.text(entrytype);
			serializer.endTag("", "entrytype");
			serializer.startTag("", "entryid");
			serializer.text(entryid);
			serializer.endTag("", "entryid");
			// Left out entirely when null, rather than written as an empty element.
			if (sharecode != null) {
				serializer.startTag("", "sharecode");
				serializer.text(sharecode);
				serializer.endTag("", "sharecode");
			}
			serializer.endTag("", "deletesharecode");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
