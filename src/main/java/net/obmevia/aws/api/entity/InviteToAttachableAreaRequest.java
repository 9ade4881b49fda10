/*
 * Builds the invitetoattachablearea XML body with Android's XmlSerializer. It writes userid,
 * password, attachableareaid and inviteeuserid from the constructor, in that fixed order, with no
 * token or scrip element.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Invites another user into an attachable area.
 */
public class InviteToAttachableAreaRequest implements BaseApiRequest {
	private String userid;
	private String password;
	private String attachableAreaId;
	private String inviteeUserId;

	public InviteToAttachableAreaRequest(String userid, String password, String attachableAreaId, String inviteeUserId) {
		this.userid = userid;
		this.password = password;
		this.attachableAreaId = attachableAreaId;
		this.inviteeUserId = inviteeUserId;
	}

	/**
	 * Fulfils BaseApiRequest, so the body can be built through that interface.
	 */
	@Override
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Writes the declaration with UTF-8 and standalone='yes' before the root element.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "invitetoattachablearea");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "attachableareaid");
			serializer.text(attachableAreaId);
			serializer.endTag("", "attachableareaid");
			serializer.startTag("", "inviteeuserid");
			serializer.text(inviteeUserId);
			serializer.endTag("", "inviteeuserid");
			serializer.endTag("", "invitetoattachablearea");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Any failure is wrapped in RuntimeException; toXml never returns partial XML.
			throw new RuntimeException(e);
		}
	}
}
