/*
 * Builds a request for the most recently changed files and sends it through the offline API, which
 * also receives a path for saving the response XML. The constructor only stores its four
 * arguments. doApi combines them with the user id and token read from the ApiConfig it is given,
 * so the token is read on each call and not at construction.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OfflineApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetLatestChangeFilesRequest;

import org.xml.sax.SAXException;

public class OfflineGetLatestChangeFilesHelper extends BaseInfoHelper {

    String xmlSavePath = null;
    int top;
    String targetroot;
    int sortdirection;
    public OfflineGetLatestChangeFilesHelper(int top, String targetroot, int sortdirection, String xmlSavePath) {
        this.top = top;
        this.targetroot = targetroot;
        this.sortdirection = sortdirection;
        this.xmlSavePath = xmlSavePath;
    }
    
    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException,
            ProtocolException, IOException, SAXException {
        // The request takes the user id and current token from config, followed by the stored top,
        // targetroot and sortdirection, in that order.
        GetLatestChangeFilesRequest req = new GetLatestChangeFilesRequest(config.userid,
                        config.getToken(), top, targetroot, sortdirection);
        // Sent to the info relay host read from config; xmlSavePath is passed as stored and may be
        // null.
        return new OfflineApi(config.getInfoRelay(), "https://approxy.cloudbox.example/api/", config.isPrivate).getOfflineLatestChangeFiles(req, xmlSavePath);
    }
}
