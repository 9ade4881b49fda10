/*
 * Mirrors the compact-form helper: doApi packs the config's token and the stored compact code into
 * a ToNormalFormRequest and calls toNormalForm on a ServicePortalApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToNormalFormRequest;

import org.xml.sax.SAXException;

/**
 * Sends a compact share code to the service portal to get its normal form.
 */
public class ToNormalFormHelper extends BaseHelper{
    private String compactSharecode;

    public ToNormalFormHelper(String compactSharecode) {
        super();
        this.compactSharecode = compactSharecode;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {
        ToNormalFormRequest req = new ToNormalFormRequest(config.getToken(), compactSharecode);
        // A new ServicePortalApi is built on each call with a fixed portal host and proxy base
        // URL; the config supplies only isPrivate here, while the token travels inside the
        // request.
        ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.toNormalForm(req);
    }

}
