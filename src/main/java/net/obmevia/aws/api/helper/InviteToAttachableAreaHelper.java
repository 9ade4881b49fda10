/*
 * Invites another user into an attachable area via the service portal. It sends the area id and
 * invitee from construction along with the caller's user id and hashed password from the config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InviteToAttachableAreaRequest;

import org.xml.sax.SAXException;

public class InviteToAttachableAreaHelper extends BaseHelper {
	String attachableAreaId;
	String inviteeUserId;
	
	public InviteToAttachableAreaHelper(String attachableAreaId, String inviteeUserId) {
		this.attachableAreaId = attachableAreaId;
		this.inviteeUserId = inviteeUserId;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {

		// The caller's own id comes first and the invitee's last, so swapping the two strings
		// would invite the wrong account.
		InviteToAttachableAreaRequest request = new InviteToAttachableAreaRequest(config.userid, config.hashedPwd, attachableAreaId, inviteeUserId);
		
		return new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).inviteToAttachableArea(request);
	}
}
