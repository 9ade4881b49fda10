/*
 * Builds the initattachablearea XML body with Android's XmlSerializer. It writes userid, password,
 * areaguid, attachableareaname and devicemanagerhost, each from the constructor, in that fixed
 * order. Element names are the field names in lower case.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Creates an attachable area owned by the account.
 */
public class InitAttachableAreaRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String areaGuid;
	private String attachableAreaName;
	private String deviceManagerHost;

	public InitAttachableAreaRequest(String userid, String password, String areaGuid, String attachableAreaName, String deviceManagerHost) {
		this.userid = userid;
		this.password = password;
		this.areaGuid = areaGuid;
		this.attachableAreaName = attachableAreaName;
		this.deviceManagerHost = deviceManagerHost;
	}

	/**
	 * Implements BaseApiRequest's toXml, so code that holds only the interface can build this
	 * body.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// startDocument with standalone set to true writes a declaration naming UTF-8 and
			// standalone='yes' before the root.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "initattachablearea");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "areaguid");
			serializer.text(areaGuid);
			serializer.endTag("", "areaguid");
			serializer.startTag("", "attachableareaname");
			serializer.text(attachableAreaName);
			serializer.endTag("", "attachableareaname");
			serializer.startTag("", "devicemanagerhost");
			serializer.text(deviceManagerHost);
			serializer.endTag("", "devicemanagerhost");
			serializer.endTag("", "initattachablearea");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer errors are rethrown unchecked, with the original as the cause; no partial
			// text is returned.
			throw new RuntimeException(e);
		}
	}
}
