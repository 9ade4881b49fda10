/*
 * Serializes each request object to JSON, hands it to inherited BaseApi helpers with a relative
 * path and a fresh parser handler, and casts the parsed result to the matching response type.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.GetDocumentLinkRequest;
import net.obmevia.aws.api.entity.GetDocumentLinkResponse;
import net.obmevia.aws.api.entity.WopiVersionRequest;
import net.obmevia.aws.api.entity.WopiVersionResponse;
import net.obmevia.aws.api.sax.GetDocumentLink;
import net.obmevia.aws.api.sax.WopiVersion;

import org.xml.sax.SAXException;

public class WopiApi extends BaseApi {
    private static final String TAG = WopiApi.class.getSimpleName();


    public WopiApi(String url, String proxyUrl, boolean isPrivate) {
        super(url, proxyUrl, isPrivate);
    }


    /**
     * A new GetDocumentLink handler is created for every call; the cast throws ClassCastException
     * if the helper returns any other type.
     */
    public GetDocumentLinkResponse getDocumentLink(GetDocumentLinkRequest request) throws IOException, SAXException {
        return (GetDocumentLinkResponse)super.getPostJsonResponse("/getDocumentLink", request.toJson(), new GetDocumentLink(), true);
    }


    /**
     * Unlike getDocumentLink, this goes through getJsonResponse instead of getPostJsonResponse,
     * with its own fresh WopiVersion handler.
     */
    public WopiVersionResponse version(WopiVersionRequest request) throws IOException, SAXException {
        return (WopiVersionResponse)super.getJsonResponse("/version", request.toJson(), new WopiVersion(), true);
    }
}
