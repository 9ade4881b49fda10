/*
 * Builds the XML body of a listattachablearea call from the user id and password given at
 * construction. toXml writes a UTF-8 standalone document holding the two elements in a fixed
 * order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Lists the attachable areas the account can reach.
 */
public class ListAttachableAreaRequest implements BaseApiRequest {
	private String userid;
	private String password;

	public ListAttachableAreaRequest(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The true argument marks the document standalone in the XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "listattachablearea");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.endTag("", "listattachablearea");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked, so toXml declares no exception.
			throw new RuntimeException(e);
		}
	}
}
