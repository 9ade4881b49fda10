/*
 * Sends one getObtainToken request through ServiceGatewayApi, pairing the config's user id with
 * the access code given at construction, and returns the ApiResponse. No existing token is read
 * from ApiConfig; config supplies only the user id, gateway host and private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ObtainTokenRequest;

import org.xml.sax.SAXException;

public class ObtainTokenHelper extends BaseHelper {
    private String accessCode = null;

    public ObtainTokenHelper(String accessCode) {
        this.accessCode = accessCode;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        ObtainTokenRequest request = new ObtainTokenRequest(config.userid, accessCode);

        return new ServiceGatewayApi(config.ServiceGateway, "https://apiproxy.service.example/api/", config.isPrivate).getObtainToken(request);
    }
}
