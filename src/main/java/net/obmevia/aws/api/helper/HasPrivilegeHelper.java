/*
 * Checks a privilege for the given account through the service portal, using credentials and a
 * provision supplied at construction rather than those in the config. The config contributes only
 * its private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.HasPrivilegeRequest;
import net.obmevia.aws.api.entity.Provision;

import org.xml.sax.SAXException;

public class HasPrivilegeHelper extends BaseInfoHelper {
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;
	
	public HasPrivilegeHelper(String userid, String password, String activationcode, Provision provision) {
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// The stored userid is sent in place of config.userid, so the account checked is whichever
		// one was passed to the constructor.
		HasPrivilegeRequest request = new HasPrivilegeRequest(this.userid, this.password, this.activationcode, provision);
		
		// The portal host is a fixed literal, unlike the relay-based helpers that read their host
		// from the config.
		return new ServicePortalApi("portal01.asuswebstorage.com",
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).HasPrivilege(request);
	}
}
