/*
 * Deletes a share code through the info relay. The constructor takes the entry type and id. doApi
 * adds the config's token and user id, sends a DeleteShareCodeRequest through an InfoRelayApi and
 * returns the response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DeleteShareCodeRequest;

import org.xml.sax.SAXException;

public class DeleteShareCodeHelper extends BaseInfoHelper {
	private String entrytype;
	private String entryid;
	
	public DeleteShareCodeHelper(String entrytype, String entryid){
		this.entrytype = entrytype;
		this.entryid = entryid;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The argument order here puts the token before the user id, which is the reverse of the
		// other info-relay requests. The final argument is passed as null.
		DeleteShareCodeRequest req = new DeleteShareCodeRequest(
				config.getToken(),
				config.userid,
				this.entrytype,
				this.entryid,
				null);
		InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.delShareCode(req);
	}
}
