/*
 * Asks the service portal to authorize the configured user for the attachable area whose GUID was
 * given at construction. Unlike the heartbeat request, this one carries the user id but no
 * password.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AuthorizeAttachableAreaUserRequest;

import org.xml.sax.SAXException;

public class AuthorizeAttachableAreaUserHelper extends BaseHelper {

	String areaGuid;

	public AuthorizeAttachableAreaUserHelper(String areaGuid) {
		this.areaGuid = areaGuid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Only userid and isPrivate are read from the configuration.
		AuthorizeAttachableAreaUserRequest req = new AuthorizeAttachableAreaUserRequest(apicfg.userid, this.areaGuid);
		ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return api.authorizeAttachableAreaUser(req);
	}

}
