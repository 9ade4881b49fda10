/*
 * Registers a new account through ServicePortalApi's newRegister call. The constructor stores the
 * account fields and flags; doApi combines a Provision describing client and device with them into
 * a NewregisterRequest and sends it to a fixed portal host, taking only the private flag from
 * ApiConfig.
 */
package net.obmevia.aws.api.helper;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.NewregisterRequest;
import net.obmevia.aws.api.entity.Provision;

import org.xml.sax.SAXException;

public class NewregisterHelper extends BaseHelper {

    /**
     * The initial values never take effect, since the only constructor assigns every one of these
     * fields.
     */
    @SuppressWarnings("unused")
    private boolean ignorehardwaredata = true, isAES = false, isSSL = true, isnewssubscribed = false, edmforasus = true;
    private String uid = null, hashpwd = null, language = null, uuid = null, country = null, birthday = null;

    public NewregisterHelper(String uid, String hashpwd, String language, String uuid, boolean ignorehardwaredata, boolean isAES, boolean isSSL, String country, String birthday, boolean isnewssubscribed, boolean edmforasus) {
        this.uid = uid;
        this.hashpwd = hashpwd;
        this.language = language;
        this.uuid = uuid;
        this.ignorehardwaredata = ignorehardwaredata;
        this.isAES = isAES;
        this.isSSL = isSSL;
        this.country = country;
        this.birthday = birthday;
        this.isnewssubscribed = isnewssubscribed;
        this.edmforasus = edmforasus;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
        // Device fields come from android.os.Build brand, model and product; client type, version
        // and MAC address come from ApiCookies statics, with the uuid given at construction.
        Provision provision = new Provision(ApiCookies.c_ClientType, ApiCookies.v_ClientVersion, Build.BRAND, Build.MODEL, Build.PRODUCT, uuid, ApiCookies.macaddr);
        NewregisterRequest request = new NewregisterRequest(uid, hashpwd, language, provision, ignorehardwaredata, isAES, country, birthday, isnewssubscribed, edmforasus);
        // isSSL is not part of the request and reaches only this call, while isAES goes both into
        // the request and to the call.
        return new ServicePortalApi("portal.service.example", "https://apiproxy.service.example/api/", config.isPrivate).newRegister(request, isAES, isSSL);
    }
}
