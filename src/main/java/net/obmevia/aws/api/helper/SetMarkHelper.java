/*
 * Sends a mark change for one file or folder: doApi wraps the id, folder flag and star value with
 * the config's token into a SetMarkRequest and passes it to an InfoRelayApi built from the config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetMarkRequest;

import org.xml.sax.SAXException;

public class SetMarkHelper extends BaseInfoHelper {
    private boolean isFolder = false;
    private String fid;
    /**
     * Passed on as a string with no check here, so which values are accepted is left to the
     * request and the server.
     */
    private String star;

    public SetMarkHelper(String fid, boolean isFolder, String star) {
        super();
        this.fid = fid;
        this.isFolder = isFolder;
        this.star = star;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {

        SetMarkRequest req = new SetMarkRequest(config.getToken(), fid, isFolder, star);

        InfoRelayApi api = new InfoRelayApi(config.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.setMark(req);
    }

}
