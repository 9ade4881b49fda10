/*
 * Builds the authorizeattachableareauser XML body from a user id and an area GUID.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Lets the account into an attachable area.
 */
public class AuthorizeAttachableAreaUserRequest implements BaseApiRequest {
	private String userid;
	private String areaGuid;

	public AuthorizeAttachableAreaUserRequest(String userid, String areaGuid) {
		this.userid = userid;
		this.areaGuid = areaGuid;
	}

	/**
	 * Writes userid, then areaguid, under one root element. The serializer escapes the text, and
	 * any failure is rethrown as RuntimeException.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "authorizeattachableareauser");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "areaguid");
			serializer.text(areaGuid);
			serializer.endTag("", "areaguid");
			serializer.endTag("", "authorizeattachableareauser");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
