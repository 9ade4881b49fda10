/*
 * Fetches details for one application from the DPM server. The constructor keeps the application
 * id, and doApi passes it with the config's token to DPMApi.getDetails, returning that response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.DPMApi;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

public class DPMDetailsHelper extends BaseHelper {
	String applicationId;
	public DPMDetailsHelper(String applicationId){
		super();
		this.applicationId = applicationId;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The server address is read straight from the config's dpmServer field rather than
		// through a getter, and the proxy address and private flag are passed the same way as in
		// the other helpers.
		DPMApi api = new DPMApi(config.dpmServer, "https://approxy.cloudstore.example/api/", config.isPrivate);
		return api.getDetails(config.getToken(), this.applicationId);
	}
}
