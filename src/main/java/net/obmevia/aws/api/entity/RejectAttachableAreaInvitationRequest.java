/*
 * Builds the XML body that declines an area invitation: user id, password and the area id, in that
 * order, under the root rejectattachableareainvitation.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Declines an invitation into an attachable area.
 */
public class RejectAttachableAreaInvitationRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String attachableAreaId;

	public RejectAttachableAreaInvitationRequest(String userid, String password, String attachableAreaId) {
		this.userid = userid;
		this.password = password;
		this.attachableAreaId = attachableAreaId;
	}

	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "rejectattachableareainvitation");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			// The Java field attachableAreaId is written under the all-lower-case element name
			// attachableareaid.
			serializer.startTag("", "attachableareaid");
			serializer.text(attachableAreaId);
			serializer.endTag("", "attachableareaid");
			serializer.endTag("", "rejectattachableareainvitation");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked, so toXml declares no exception.
			throw new RuntimeException(e);
		}
	}
}
