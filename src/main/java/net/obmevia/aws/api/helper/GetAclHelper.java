/*
 * Reads the access control list of a file or folder from the info relay API. It reuses the entry
 * type and id stored by GetAdvancedSharecodeHelper but overrides doApi to send a GetAclRequest
 * instead, adding a client set and an inherited-privilege value.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAclRequest;

import org.xml.sax.SAXException;

public class GetAclHelper extends GetAdvancedSharecodeHelper {
	/**
	 * The zero initializer is always replaced by the constructor's argument.
	 */
	private int inHeritedPrivilege = 0;
	private String clientset;
	
	public GetAclHelper(boolean isFolder, String entryid, String clientset, int inHeritedPrivilege) {
		super(isFolder, entryid);
		this.clientset = clientset;
		this.inHeritedPrivilege = inHeritedPrivilege;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		GetAclRequest request = new GetAclRequest(cfg.getToken(), cfg.userid, isFolder, entryid, clientset, inHeritedPrivilege);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.getAcl(request);
	}

}
