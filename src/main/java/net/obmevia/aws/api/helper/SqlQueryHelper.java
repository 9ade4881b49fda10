/*
 * Runs a paged search on the search server: a constructor captures the query terms and optional
 * sort settings, and doApi turns them, with the config's user id and token, into a SqlQueryRequest
 * sent through a SearchServerApi. Only the first of any xmlSavePaths is kept and handed to
 * sqlQuery with the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;
import net.obmevia.aws.api.entity.SqlQueryRequest;

import org.xml.sax.SAXException;

public class SqlQueryHelper extends BaseHelper {
    private String keyword;
    private String markid;
    private int pagesize;
    private int offset;
    private FulltextQueryRequest.Kind kind;
    private String ext;
    private String ancestorid;
    /**
     * The second constructor leaves these defaults as they are, so time ordering is off there.
     */
    private boolean orderByTime = false;
    private boolean orderDescending = true;
    private String xmlSavePath;

    public SqlQueryHelper(String keyword, String markid, int pagesize,
            int offset, FulltextQueryRequest.Kind kind, String ext,
            String ancestorid, boolean orderByTime, boolean orderDescending, String... xmlSavePaths) {
        super();
        this.keyword = keyword;
        this.markid = markid;
        this.pagesize = pagesize;
        this.offset = offset;
        this.kind = kind;
        this.ext = ext;
        this.ancestorid = ancestorid;

        this.orderByTime = orderByTime;
        this.orderDescending = orderDescending;

        // The path is optional: with no extra arguments xmlSavePath stays null, and with several
        // only the first is kept, e.g. ("a.xml", "b.xml") keeps "a.xml".
        if(xmlSavePaths != null && xmlSavePaths.length > 0){
            xmlSavePath = xmlSavePaths[0];
        }
    }

    public SqlQueryHelper(String keyword, String markid, int pagesize,
            int offset, FulltextQueryRequest.Kind kind, String ext,
            String ancestorid, String... xmlSavePaths) {
        super();
        this.keyword = keyword;
        this.markid = markid;
        this.pagesize = pagesize;
        this.offset = offset;
        this.kind = kind;
        this.ext = ext;
        this.ancestorid = ancestorid;

        if(xmlSavePaths != null && xmlSavePaths.length > 0){
            xmlSavePath = xmlSavePaths[0];
        }
    }

    @Override
    protected ApiResponse doApi(ApiConfig config)
            throws MalformedURLException, ProtocolException, IOException,
            SAXException, IllegalArgumentException {

        SqlQueryRequest req = new SqlQueryRequest(config.userid, config.getToken(), keyword, markid,
                pagesize, offset, kind, ext, ancestorid);
        
        // The sort setters run only when time ordering is on, so with orderByTime false the
        // request keeps its own default ordering and orderDescending is ignored.
        if(orderByTime){
            req.setOrderByTime(orderByTime);
            req.setOrderDescending(orderDescending);
        }
        
        SearchServerApi api = new SearchServerApi(config.searchServer, "https://approxy.asuswebstorage.com/api/", config.isPrivate);
        return api.sqlQuery(req, xmlSavePath);

    }


}
