/*
 * Sends one listattachablemember request through ServiceGatewayApi, built from the config's user
 * id, the access code given at construction and the current time.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.request.ListattachablememberRequest;

import org.xml.sax.SAXException;

public class ListattachablememberHelper extends BaseHelper {
    private String accessCode = null;

    public ListattachablememberHelper(String accessCode) {
        this.accessCode = accessCode;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        // The third argument is System.currentTimeMillis() as a decimal string, so every call
        // stamps a fresh value and two requests differ unless made in the same millisecond.
        ListattachablememberRequest request = new ListattachablememberRequest(config.userid, accessCode,String.valueOf(System.currentTimeMillis()));

        return new ServiceGatewayApi(config.ServiceGateway, "https://apiproxy.service.example/api/", config.isPrivate).listattachablemember(request);
    }
}
