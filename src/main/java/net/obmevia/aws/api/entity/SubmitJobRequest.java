/*
 * Builds the submitjob XML body, with the queue name first and the message second. The message
 * goes in as element text, so the serializer escapes any markup characters it contains.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * A message for one named queue of the job relay.
 */
public class SubmitJobRequest {
	private String queue;
	private String message;

	public SubmitJobRequest(String queue, String message) {
		this.queue = queue;
		this.message = message;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "submitjob");
			serializer.startTag("", "queue");
			serializer.text(queue);
			serializer.endTag("", "queue");
			serializer.startTag("", "message");
			serializer.text(message);
			serializer.endTag("", "message");
			serializer.endTag("", "submitjob");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Checked serializer errors leave as an unchecked RuntimeException with the cause
			// attached.
			throw new RuntimeException(e);
		}
	}
}
