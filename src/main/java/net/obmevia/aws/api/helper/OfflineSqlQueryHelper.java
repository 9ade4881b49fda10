/*
 * Runs an SQL-style query through the offline API against the configured search server, and can
 * save the response XML to a path. Both constructors take the same search arguments; the longer
 * one also sets time ordering, whose defaults are off and descending. doApi builds the request
 * from these fields plus the user id and token in ApiConfig, then passes the save path through to
 * the API call.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OfflineApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;
import net.obmevia.aws.api.entity.SqlQueryRequest;

import org.xml.sax.SAXException;

public class OfflineSqlQueryHelper extends BaseHelper
{
    /**
     * Defaults to false and can only be turned on by the longer constructor; while it is false, no
     * ordering is set on the request at all.
     */
    private boolean orderByTime = false;
    /**
     * Used only when orderByTime is true, so a false value here has no effect unless time ordering
     * is requested.
     */
    private boolean orderDescending = true;
    private String keyword;
    private String markid;
    private int pagesize;
    private int offset;
    private FulltextQueryRequest.Kind kind;
    private String ext;
    private String ancestorid;
    /**
     * Stays null unless a save path is passed to a constructor.
     */
    private String xmlSavePath;
    
    // The first value of xmlSavePaths, if given, is used as the path for saving the response XML.
    public OfflineSqlQueryHelper(String keyword, String markid, int pagesize, int offset,
                       FulltextQueryRequest.Kind kind, String ext, String ancestorid, String... xmlSavePaths) {
        this.keyword = keyword;
        this.markid = markid;
        this.pagesize = pagesize;
        this.offset = offset;
        this.kind = kind;
        this.ext = ext;
        this.ancestorid = ancestorid;
        // A null or empty xmlSavePaths leaves xmlSavePath null. Values after the first are ignored.
        if (null != xmlSavePaths && xmlSavePaths.length > 0)
            this.xmlSavePath = xmlSavePaths[0];
    }

    // The first value of xmlSavePaths, if given, is used as the path for saving the response XML.
    public OfflineSqlQueryHelper(String keyword, String markid, int pagesize, int offset,
            FulltextQueryRequest.Kind kind, String ext, String ancestorid, boolean orderByTime, boolean orderDescending, String... xmlSavePaths) {
        this.keyword = keyword;
        this.markid = markid;
        this.pagesize = pagesize;
        this.offset = offset;
        this.kind = kind;
        this.ext = ext;
        this.ancestorid = ancestorid;
        this.orderByTime = orderByTime;
        this.orderDescending = orderDescending;
        if (null != xmlSavePaths && xmlSavePaths.length > 0)
            this.xmlSavePath = xmlSavePaths[0];
    }
    
    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException {
        // Arguments go in this order: user id, token, keyword, markid, pagesize, offset, kind,
        // ext, ancestorid, each as stored.
        SqlQueryRequest request = new SqlQueryRequest(config.userid, config.getToken(), keyword, markid, pagesize, offset,kind, ext, ancestorid);
        // For example, orderByTime=false with orderDescending=false sets nothing on the request,
        // leaving the request's own ordering untouched.
        if (this.orderByTime) {
            request.setOrderByTime(this.orderByTime);
            request.setOrderDescending(orderDescending);
        }
        
        // The request goes to config.searchServer, not the info relay host.
        return new OfflineApi(config.searchServer, "https://approxy.cloudbox.example/api/", config.isPrivate).offlineSqlQuery(request, this.xmlSavePath);
    }
}
