/*
 * Builds an accumulate-privilege request from the four values captured at construction and sends
 * it through a service-portal client aimed at a fixed portal host and proxy URL. Only the
 * isPrivate flag is read from the passed configuration, so the user id and password sent here come
 * from the constructor rather than from the config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.AccumulatePrivilegeRequest;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Provision;

import org.xml.sax.SAXException;

public class AccumulatePrivilegeHelper extends BaseInfoHelper {
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;

	public AccumulatePrivilegeHelper(String userid, String password, String activationcode, Provision provision) {
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}

	@Override
	protected ApiResponse doApi(ApiConfig api_cfg) throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The provision object is forwarded as given, with no null or content check at this point.
		AccumulatePrivilegeRequest req = new AccumulatePrivilegeRequest(this.userid, this.password, this.activationcode,
				this.provision);
		return new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/",
				api_cfg.isPrivate).AccumulatePrivilege(req);
	}

}
