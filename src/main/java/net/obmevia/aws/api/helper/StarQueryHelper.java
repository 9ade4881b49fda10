/*
 * Runs a fulltext query on the search server: doApi builds a FulltextQueryRequest from the stored
 * keyword, mark id, paging values, kind and extension plus the config's user id and token, then
 * calls fulltextQuery on a SearchServerApi, passing xmlSavePath along with it.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;

import org.xml.sax.SAXException;

public class StarQueryHelper extends BaseHelper {
    private final static String TAG = StarQueryHelper.class.getSimpleName();

    private String keyword;
    private String markid;
    private int pagesize;
    /**
     * Paging values go to the request unchanged, with no range check here.
     */
    private int offset;
    private FulltextQueryRequest.Kind kind;
    private String ext;
    private String xmlSavePath;

    public StarQueryHelper(String keyword, String markid, int pagesize,
            int offset, FulltextQueryRequest.Kind kind, String ext,
            String xmlSavePath) {
        super();
        this.keyword = keyword;
        this.markid = markid;
        this.pagesize = pagesize;
        this.offset = offset;
        this.kind = kind;
        this.ext = ext;
        this.xmlSavePath = xmlSavePath;
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {

        // The user id comes first and the token second, the reverse of the share-code requests.
        FulltextQueryRequest req = new FulltextQueryRequest(config.userid, config.getToken(), keyword, markid,
                pagesize, offset, kind, ext);
        SearchServerApi api = new SearchServerApi(config.searchServer, "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.fulltextQuery(req, xmlSavePath);

    }

}
