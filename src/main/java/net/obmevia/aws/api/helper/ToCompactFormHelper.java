/*
 * Asks the service portal for the compact form of a long share code, sending it with the config's
 * token in a ToCompactFormRequest.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToCompactFormRequest;

import org.xml.sax.SAXException;

public class ToCompactFormHelper extends BaseHelper{
    private String longSharecode;

    public ToCompactFormHelper(String longSharecode) {
        super();
        this.longSharecode = longSharecode;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {
        ToCompactFormRequest req = new ToCompactFormRequest(config.getToken(), longSharecode);
        // The portal host is a fixed name, not a config value, so apart from the token only the
        // isPrivate flag comes from the config.
        ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.toCompactForm(req);
    }

}
