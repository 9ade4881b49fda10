/*
 * Wraps each ChameleonDB operation as a call that names a fixed action under the messageservice
 * service. The call packs that action, together with the session credentials, into a Chameleon and
 * sends it through BaseApi.getChameleonDbResponse. The public methods differ only in the action
 * string. The endpoint comes from apicfg.chameleonDB and the token from apicfg.getToken.
 */
package net.obmevia.aws.api;

import java.io.IOException;
import java.util.HashMap;

import net.obmevia.aws.api.entity.ApiCookies;

public class ChameleonDbApi extends BaseApi{
    private static final String TAG = "ChameleonDbApi";

    public ChameleonDbApi(String remoteUrl, boolean isPrivate) {
        super(remoteUrl, isPrivate);
    }

    public HashMap entryGetEntry( ApiConfig apicfg, String payload) throws IOException {
        return _common("messageservice", "ChameleonDB.GetEntry",
                            apicfg, payload);
    }

    public HashMap entryUpdate( ApiConfig apicfg, String payload) throws IOException {
        return _common("messageservice", "ChameleonDB.UpdateEntry",
                        apicfg, payload);
    }

    public HashMap entryDelete( ApiConfig apicfg, String payload) throws IOException {
        return _common("messageservice", "ChameleonDB.DeleteEntry",
                            apicfg, payload);
    }

    public HashMap entryAdd( ApiConfig apicfg, String payload) throws IOException {
        return _common("messageservice", "ChameleonDB.PutEntry",
                        apicfg, payload);
    }

    /**
     * This is the only method that forwards extra args; the others pass an empty varargs array.
     */
    public HashMap entryQuery( ApiConfig apicfg, String payload ,String... args) throws IOException {
        return _common("messageservice", "ChameleonDB.Query",
                                apicfg, payload, args);
    }

    public HashMap entryCreateSchema(ApiConfig apicfg, String payload) throws IOException {
        return _common("messageservice", "ChameleonDB.CreateEntrySchema",
                                    apicfg, payload);
    }


    /**
     * The session id and program key come from static ApiCookies fields, so every instance shares
     * them. A blank token reaches the request as null because getToken turns blank into null. The
     * flag true is passed unchanged to the base class.
     */
    private HashMap _common(String serviceName, String actionName, ApiConfig apicfg, String payload, String... args) throws IOException {
        Chameleon chameleon = new Chameleon( ApiCookies.sid,
                apicfg.chameleonDB, actionName, serviceName,
                apicfg.getToken(),
                payload, ApiCookies.progKey);
        return super.getChameleonDbResponse(chameleon, true, args);

    }


}
