/*
 * Fetches the web relay's version: doApi sends an argument-less WebRelayVersionRequest through a
 * WebRelayAPI built from the config's web relay and isPrivate flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.WebRelayVersionRequest;

import org.xml.sax.SAXException;

public class WebRelayVersionHelper extends BaseHelper {


    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException,
            ProtocolException, IOException, SAXException {
        // The request takes no arguments and the class keeps no state, so one instance gives the
        // same call each time.
        WebRelayVersionRequest req = new WebRelayVersionRequest();
        WebRelayAPI api = new WebRelayAPI(config.getWebRelay(), "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.version(req);

    }

}
