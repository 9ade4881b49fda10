/*
 * Sends one ListMerchandise request through ServiceGatewayApi for a given user id and merchandise
 * type and returns the ApiResponse. Both values come from the constructor, not from ApiConfig, and
 * no token is included; config supplies only the gateway host and the private flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListMerchandiseRequest;

import org.xml.sax.SAXException;

public class ListMerchandiseHelper extends BaseInfoHelper {
    private String userid = null;
    private String merchandisetype = null;

    public ListMerchandiseHelper(String userid, String merchandisetype) {
        this.userid = userid;
        this.merchandisetype = merchandisetype;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        ListMerchandiseRequest request = new ListMerchandiseRequest(userid, merchandisetype);
        return new ServiceGatewayApi(config.ServiceGateway, "https://apiproxy.service.example/api/", config.isPrivate).ListMerchandise(request);
    }
}
