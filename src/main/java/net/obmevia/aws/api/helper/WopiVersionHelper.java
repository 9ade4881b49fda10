/*
 * Fetches the WOPI service version through a WopiApi whose host is derived from the config's
 * service gateway.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WopiApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.WopiVersionRequest;

import org.xml.sax.SAXException;

public class WopiVersionHelper extends BaseHelper {

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException,
            ProtocolException, IOException, SAXException {
        WopiVersionRequest req = new WopiVersionRequest();
        // Every "/sg/" in the gateway becomes "/wopi", e.g. "x/sg/" turns into "x/wopi" and loses
        // its trailing slash; a gateway with no "/sg/" is used unchanged.
        WopiApi api = new WopiApi(config.ServiceGateway.replace("/sg/", "/wopi"), "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.version(req);
    }


}
