/*
 * Sends a parameterless version request through MailRelayApi and returns the ApiResponse;
 * ApiConfig contributes only the mail relay host and the private flag, and the helper keeps no
 * state of its own.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.MailRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.MailRelayVersionRequest;

import org.xml.sax.SAXException;

public class MailRelayVersionHelper extends BaseHelper {
    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        MailRelayVersionRequest request = new MailRelayVersionRequest();
        return new MailRelayApi(config.getMailRelay(), "https://apiproxy.service.example/api/", config.isPrivate).version(request);
    }
}
