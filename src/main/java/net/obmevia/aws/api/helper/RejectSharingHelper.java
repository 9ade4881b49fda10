/*
 * Rejects a sharing entry by sending its entry id, together with the current token from ApiConfig,
 * to the info relay host configured there. The entry id is fixed at construction, and doApi reads
 * the token on each call.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RejectSharingRequest;

import org.xml.sax.SAXException;

public class RejectSharingHelper extends BaseInfoHelper {

	private String entryid;
	
	public RejectSharingHelper(String entryid) {
		this.entryid = entryid;
	}

	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The token alone identifies the caller here; no user id or password is passed.
		RejectSharingRequest req = new RejectSharingRequest(config.getToken(), 
		                               entryid);
		return new InfoRelayApi(config.getInfoRelay(),
                "https://approxy.cloudbox.example/api/", config.isPrivate).rejectSharing(req);
	}

}
