/*
 * Builds the XML body of a share e-mail under sendshareemail. The four scalar fields come first in
 * a fixed order, then every sender id, then every receiver id.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the mail relay to send a share notification from a template to the receivers, naming the
 * shared entry and its link. One element per sender and per receiver.
 */
public class SendShareEmailRequest {
	private String locale;
	private String templateId;
	private String entryName;
	private String shareUrl;
	/**
	 * Both lists are held by reference, and the constructor does not copy them. A change the
	 * caller makes to a list before toXml runs therefore shows up in the output.
	 */
	private ArrayList<String> sendUserIdList;
	private ArrayList<String> receiveUserIdList;

	public SendShareEmailRequest(String locale, String templateId, String entryName, String shareUrl,
			ArrayList<String> sendUserIdList, ArrayList<String> receiveUserIdList) {
		this.locale = locale;
		this.templateId = templateId;
		this.entryName = entryName;
		this.shareUrl = shareUrl;
		this.sendUserIdList = sendUserIdList;
		this.receiveUserIdList = receiveUserIdList;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "sendshareemail");
			serializer.startTag("", "locale");
			serializer.text(locale);
			serializer.endTag("", "locale");
			serializer.startTag("", "templateid");
			serializer.text(templateId);
			serializer.endTag("", "templateid");
			serializer.startTag("", "entryname");
			serializer.text(entryName);
			serializer.endTag("", "entryname");
			serializer.startTag("", "shareurl");
			serializer.text(shareUrl);
			serializer.endTag("", "shareurl");
			// A null list writes no elements, and an empty list does the same, so neither case
			// adds an empty tag. Example: two senders and one receiver give two senduserid
			// elements followed by one receiveuserid element.
			if (sendUserIdList != null) {
				for (String userid : sendUserIdList) {
					serializer.startTag("", "senduserid");
					serializer.text(userid);
					serializer.endTag("", "senduserid");
				}
			}
			// Receivers always follow all senders, whatever the sizes of the two lists.
			if (receiveUserIdList != null) {
				for (String userid : receiveUserIdList) {
					serializer.startTag("", "receiveuserid");
					serializer.text(userid);
					serializer.endTag("", "receiveuserid");
				}
			}
			serializer.endTag("", "sendshareemail");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Checked serializer errors are rethrown as an unchecked RuntimeException that keeps
			// the cause.
			throw new RuntimeException(e);
		}
	}
}
