/*
 * Builds the setmark XML body in this order: token, a time-based scrip, the folder flag as 1 or 0,
 * the entry id and the mark id.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Sets the mark (star) of one file or folder.
 */
public class SetMarkRequest {
	private String token;
	private String entryid;
	private boolean isFolder;
	private String markid;
	/**
	 * Fixed when the object is constructed, so it reflects construction time rather than the time
	 * toXml runs.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public SetMarkRequest(String token, String entryid, boolean isFolder, String markid) {
		this.token = token;
		this.entryid = entryid;
		this.isFolder = isFolder;
		this.markid = markid;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "setmark");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			// isfolder comes before entryid here, the same order the share-code requests use.
			serializer.startTag("", "isfolder");
			serializer.text(isFolder ? "1" : "0");
			serializer.endTag("", "isfolder");
			serializer.startTag("", "entryid");
			serializer.text(entryid);
			serializer.endTag("", "entryid");
			serializer.startTag("", "markid");
			serializer.text(markid);
			serializer.endTag("", "markid");
			serializer.endTag("", "setmark");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
