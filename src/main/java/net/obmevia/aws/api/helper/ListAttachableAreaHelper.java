/*
 * Sends one listAttachableArea request through ServicePortalApi, using the user id and hashed
 * password from ApiConfig rather than a token. The portal host is fixed, so the only connection
 * setting taken from config is the private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaRequest;

import org.xml.sax.SAXException;

public class ListAttachableAreaHelper extends BaseHelper {
    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        ListAttachableAreaRequest request = new ListAttachableAreaRequest(config.userid, config.hashedPwd);
        return new ServicePortalApi("portal.service.example", "https://apiproxy.service.example/api/", config.isPrivate).listAttachableArea(request);
    }
}
