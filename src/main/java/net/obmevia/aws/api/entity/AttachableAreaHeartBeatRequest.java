/*
 * Builds the attachableareaheartbeat XML body from an account's userid and password and an area's
 * GUID.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Tells the portal that an attachable area is still online.
 */
public class AttachableAreaHeartBeatRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String areaGuid;

	public AttachableAreaHeartBeatRequest(String userid, String password, String areaGuid) {
		this.userid = userid;
		this.password = password;
		this.areaGuid = areaGuid;
	}

	/**
	 * Writes userid, password and areaguid in that order, each as escaped element text under one
	 * root. A UTF-8 standalone declaration heads the document, though the result is a Java String.
	 * Serializer failures are rethrown as RuntimeException.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "attachableareaheartbeat");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "areaguid");
			serializer.text(areaGuid);
			serializer.endTag("", "areaguid");
			serializer.endTag("", "attachableareaheartbeat");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
