/*
 * Sends one status request through MailRelayApi for the type given at construction and returns the
 * ApiResponse. The request holds only that type, with no user id or token; ApiConfig supplies just
 * the mail relay host and private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.MailRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.MailRelayStatusRequest;

import org.xml.sax.SAXException;

public class MailRelayStatusHelper extends BaseHelper {
    private String type = null;

    public MailRelayStatusHelper(String type) {
        this.type = type;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        MailRelayStatusRequest request = new MailRelayStatusRequest(type);
        return new MailRelayApi(config.getMailRelay(), "https://apiproxy.service.example/api/", config.isPrivate).status(request);
    }
}
