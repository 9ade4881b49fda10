/*
 * Records a user's consent to a named set of terms via the service portal, sending user id,
 * password and terms name in an UpdateConsentTermsRequest.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.UpdateConsentTermsRequest;

import org.xml.sax.SAXException;

public class UpdateConsenttermsHelper  extends BaseHelper{

    /**
     * Terms names a caller can pass as terms; the constructor does not check that one of these is
     * used.
     */
    public static final String TERMS_SERVICE_AGREEMENT = "serviceagreement";
    public static final String TERMS_PRIVACY_POLICY = "privacypolicy";

    private String userId;
    private String password;
    private String terms;

    public UpdateConsenttermsHelper(String userId, String password, String terms) {
        super();
        this.userId = userId;
        this.password = password;
        this.terms = terms;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {

        // The credentials come from the constructor, not the config, and no token is sent, so only
        // isPrivate is taken from the config.
        UpdateConsentTermsRequest req = new UpdateConsentTermsRequest(userId, password, terms);
        ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.UpdateConsentTerms(req);

    }


}
