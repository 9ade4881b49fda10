/*
 * Submits one message to a named queue: doApi wraps queue and message in a SubmitJobRequest and
 * sends it through a JobRelayApi built from the config's job relay and isPrivate flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.JobRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SubmitJobRequest;

import org.xml.sax.SAXException;

public class SubmitJobHelper extends BaseHelper{
    private String queue;
    private String message;

    public SubmitJobHelper(String queue, String message) {
        super();
        this.queue = queue;
        this.message = message;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {
        // Unlike the share-code helpers, this request carries no token or user id from the config.
        SubmitJobRequest req = new SubmitJobRequest(queue, message);
        JobRelayApi api = new JobRelayApi(config.jobRelay, "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.submitJob(req);

    }


}
