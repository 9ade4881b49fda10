/*
 * Holds the settings for one advanced share-code change and, when doApi runs, packs them with the
 * caller's token and user id from the ApiConfig into a SetAdvancedShareCodeRequest sent through an
 * InfoRelayApi. All values are fixed at construction and doApi only reads them, so one instance
 * sends the same request each time.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetAdvancedShareCodeRequest;

import org.xml.sax.SAXException;

public class SetAdvancedSharecodeHelper extends BaseInfoHelper {
    protected boolean isFolder;
    protected String entryId;
    protected boolean clearShare;
    protected String password;
    protected String validityDuration;
    protected boolean isGroupWare;
    protected ArrayList<String> shareForUserId;
    protected long folderQuota;
    protected boolean clearPassword;
    protected boolean clearValidityDuration;


    /**
     * The parameter order differs from the field order: the three clear flags come before password
     * and validityDuration, and doApi passes them on to the request in that same order.
     */
    public SetAdvancedSharecodeHelper(boolean isFolder, String entryId,
            boolean clearShare, boolean clearPassword, boolean clearValidityDuration, String password, String validityDuration, boolean isGroupWare, ArrayList<String> shareForUserId, long folderQuota) {
        super();
        this.isFolder = isFolder;
        this.entryId = entryId;
        this.clearShare = clearShare;
        this.password = password;
        this.validityDuration = validityDuration;
        this.isGroupWare = isGroupWare;
        // The list is kept by reference, so changes the caller makes to it later show up in the
        // request.
        this.shareForUserId = shareForUserId;
        this.folderQuota = folderQuota;
        this.clearPassword = clearPassword;
        this.clearValidityDuration = clearValidityDuration;

    }


    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {

        SetAdvancedShareCodeRequest req = new SetAdvancedShareCodeRequest(
                config.getToken(), config.userid, isFolder, entryId,
                clearShare, clearPassword, clearValidityDuration, password, validityDuration, isGroupWare, shareForUserId, folderQuota);

        // Built anew on each call from the config's info relay and isPrivate flag plus a fixed
        // proxy base URL.
        InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.setAdvancedSharecode(req);
    }




}
