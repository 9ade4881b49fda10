/*
 * Fetches DPM history. The caller builds the DPMHistoryRequest in full and passes it to the
 * constructor. doApi forwards it unchanged to DPMApi.getHistory and returns the response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.DPMApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DPMHistoryRequest;

import org.xml.sax.SAXException;

public class DPMHistoryListHelper extends BaseHelper {
	DPMHistoryRequest request;
	public DPMHistoryListHelper(DPMHistoryRequest request){
		super();
		this.request = request;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		DPMApi api = new DPMApi(config.dpmServer, "https://approxy.cloudstore.example/api/", config.isPrivate);
		// Nothing from config is added to the request here, so the token and user must already be
		// inside the request the caller built.
		return api.getHistory(this.request);
	}
}
