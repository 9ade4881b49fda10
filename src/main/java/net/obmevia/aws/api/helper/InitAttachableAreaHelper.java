/*
 * Sets up an attachable area through the service portal. The area's id, name and device manager
 * host come from construction, and the user id and hashed password are read from the config when
 * doApi runs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaRequest;

import org.xml.sax.SAXException;

public class InitAttachableAreaHelper extends BaseHelper {
	String areaGuid;
	String attachableAreaName;
	String deviceManagerHost;
	
	public InitAttachableAreaHelper(String areaGuid, String attachableAreaName, String deviceManagerHost) {
		this.areaGuid = areaGuid;
		this.attachableAreaName = attachableAreaName;
		this.deviceManagerHost = deviceManagerHost;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {

		// Authentication here uses the hashed password rather than a token, as in the invite
		// helper.
		InitAttachableAreaRequest request = new InitAttachableAreaRequest(config.userid, config.hashedPwd, areaGuid, attachableAreaName, deviceManagerHost);
		
		return new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).initAttachableArea(request);
	}
}
