/*
 * Sends one job-relay call: submitJob turns the request into XML and hands it to
 * BaseApi.getResponse with the /jobrelay/submitjob/ path and a new SubmitJob handler. The
 * handler's result is then cast to ApiResponse.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SubmitJobRequest;
import net.obmevia.aws.api.sax.SubmitJob;

import org.xml.sax.SAXException;

/**
 * Calls on the job relay, which queues messages for the server's background jobs.
 */
public class JobRelayApi extends BaseApi {

	public JobRelayApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}

	public ApiResponse submitJob(SubmitJobRequest req) throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/jobrelay/submitjob/", req.toXml(), new SubmitJob());
	}
}
