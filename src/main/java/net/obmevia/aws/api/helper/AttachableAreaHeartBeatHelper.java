/*
 * Sends a heartbeat for one attachable area to the service portal at a fixed host and proxy URL.
 * The area is identified by the GUID given at construction, and the configuration's user id and
 * hashed password go with it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.AttachableAreaHeartBeatRequest;

import org.xml.sax.SAXException;

public class AttachableAreaHeartBeatHelper extends BaseHelper {
	String areaGuid;

	public AttachableAreaHeartBeatHelper(String areaGuid) {
		this.areaGuid = areaGuid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The area GUID is not checked here, so a null value is forwarded as is.
		AttachableAreaHeartBeatRequest req = new AttachableAreaHeartBeatRequest(apicfg.userid, apicfg.hashedPwd,
				this.areaGuid);
		ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return api.attachableAreaHeartBeat(req);
	}
}
