/*
 * Rejects an invitation to the attachable area whose id is given at construction. doApi sends a
 * request built from that id and the user id and hashed password in ApiConfig to the service
 * portal, making a single call and returning its response unchanged.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RejectAttachableAreaInvitationRequest;

import org.xml.sax.SAXException;

/**
 * Reject AttachableArea Invitation 
 */
public class RejectAttachableAreaInvitationHelper extends BaseHelper{

	String attachableAreaId;
	
	public RejectAttachableAreaInvitationHelper(String attachableAreaId){
		this.attachableAreaId = attachableAreaId;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// Credentials are the user id and hashed password, not the token that the info relay
		// helpers use.
		RejectAttachableAreaInvitationRequest req  = new RejectAttachableAreaInvitationRequest(config.userid,config.hashedPwd,attachableAreaId);
		// The host is fixed; isPrivate is the only value read from config here.
		return new ServicePortalApi("portal01.cloudbox.example","https://approxy.cloudbox.example/api/",config.isPrivate).rejectAttachableAreaInvitation(req);
	}
}
