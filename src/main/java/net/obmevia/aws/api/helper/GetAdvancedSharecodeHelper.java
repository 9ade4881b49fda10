/*
 * Requests the advanced share code for one file or folder from the info relay API, built from the
 * config's token and user id plus the entry type and id. GetAclHelper subclasses it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAdvancedSharecodeRequest;

import org.xml.sax.SAXException;

public class GetAdvancedSharecodeHelper extends BaseInfoHelper {

	/**
	 * Protected so that GetAclHelper can send the same entry in its own request.
	 */
	protected boolean isFolder;
	protected String entryid;

	public GetAdvancedSharecodeHelper(boolean isFolder, String entryid) {
		this.isFolder = isFolder;
		this.entryid = entryid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		GetAdvancedSharecodeRequest request = new GetAdvancedSharecodeRequest(
				cfg.getToken(), cfg.userid, isFolder, entryid);
		InfoRelayApi api = new InfoRelayApi(cfg.getInfoRelay(),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.getGetAdvancedSharecode(request);
	}

}
