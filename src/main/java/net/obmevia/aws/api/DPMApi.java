/*
 * Wraps two DPM endpoints on a configurable server: a history query, whose optional request fields
 * become single-valued query parameters, and a detail lookup, whose identifier goes into the path.
 * Both pass a path, a token, an optional parameter map and a new parser from the sax package to
 * the inherited getAWSResponse. The result is then cast to the matching response entity.
 */
package net.obmevia.aws.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmevia.aws.api.entity.DPMDetailsResponse;
import net.obmevia.aws.api.entity.DPMHistoryRequest;
import net.obmevia.aws.api.entity.DPMHistoryResponse;
import net.obmevia.aws.api.sax.DPMDetails;
import net.obmevia.aws.api.sax.DPMHistoryList;

public class DPMApi extends BaseApi {

    public DPMApi(String serverUrl, boolean isPrivate) {
        super(serverUrl, isPrivate);
    }

    public DPMApi(String serverUrl, String proxyUrl, boolean isPrivate) {
        super(serverUrl, proxyUrl, isPrivate);
    }

    /**
     * Fetch information from server.
     * @param request DPMHistoryRequest
     * @return DPMHistoryResponse
     * @throws IOException
     */
    public DPMHistoryResponse getHistory(DPMHistoryRequest request) throws IOException {

        // Parse parameters
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();

        // Each field is added only when it is non-null and non-empty, so an all-empty request
        // sends an empty map instead of blank values. Every entry is a one-element list.
        if (request.type != null && !request.type.isEmpty()) {
            List<String> param = new ArrayList<String>();
            param.add(request.type);
            parameters.put("type", param);
        }
        if (request.startDttmMillis != null && !request.startDttmMillis.isEmpty()) {
            List<String> param = new ArrayList<String>();
            param.add(request.startDttmMillis);
            parameters.put("startDttmMillis", param);
        }
        if (request.endDttmMillis != null && !request.endDttmMillis.isEmpty()) {
            List<String> param = new ArrayList<String>();
            param.add(request.endDttmMillis);
            parameters.put("endDttmMillis", param);
        }
        if (request.page != null && !request.page.isEmpty()) {
            List<String> param = new ArrayList<String>();
            param.add(request.page);
            parameters.put("page", param);
        }
        if (request.state != null && !request.state.isEmpty()) {
            List<String> param = new ArrayList<String>();
            param.add(request.state);
            parameters.put("state", param);
        }

        // Send request to server.
        String urlGetHistory = "/dpm/history/v1";
        // The token is read from the request itself, not passed separately. The cast assumes
        // DPMHistoryList yields a DPMHistoryResponse; any other returned type throws
        // ClassCastException.
        return (DPMHistoryResponse) super.getAWSResponse(urlGetHistory, request.token, parameters,
                new DPMHistoryList(), true);
    }

    /**
     * Fetch information from server.
     * @param token
     * @param detailID 
     * @return DPMDetailsResponse 
     * @throws IOException
     *  */
    public DPMDetailsResponse getDetails(String token , String detailID) throws IOException {

        // Send request to server.
        String urlGetDetails = String.format("/dpm/detail/v1/%s",detailID);

        // No parameter map is sent; the identifier lives only in the path. A null detailID is
        // formatted by String.format as the text null, giving /dpm/detail/v1/null.
        return (DPMDetailsResponse) super.getAWSResponse(urlGetDetails, token, null,
                new DPMDetails(), true);
    }

}
