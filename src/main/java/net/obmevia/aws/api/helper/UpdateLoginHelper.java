/*
 * Updates login details through the service portal: doApi sends the config's user id and hashed
 * password together with the new uid, pwd, email and language in an UpdateLoginRequest.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.UpdateLoginRequest;

import org.xml.sax.SAXException;

public class UpdateLoginHelper extends BaseHelper{
    private String uid;
    private String pwd;
    private String email;
    private String language;

    public UpdateLoginHelper(String uid, String pwd, String email,
            String language) {
        super();
        this.uid = uid;
        this.pwd = pwd;
        this.email = email;
        this.language = language;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {
        // The current credentials come from the config while the new values come from the
        // constructor, so the config needs the account's user id and hashed password set before
        // doApi runs.
        UpdateLoginRequest req = new UpdateLoginRequest(config.userid,
                config.hashedPwd, uid, pwd, email, language);
        ServicePortalApi api = new ServicePortalApi("portal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.updateLogin(req);
    }


}
