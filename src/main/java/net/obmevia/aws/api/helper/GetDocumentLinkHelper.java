/*
 * Requests a view or edit link for one file from the WOPI API.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WopiApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetDocumentLinkRequest;

import org.xml.sax.SAXException;

public class GetDocumentLinkHelper extends BaseHelper {
	public static final String TAG = "GetDocumentLinkHelper";
	/**
	 * Constants for the type argument; the constructor does not check that one of them is passed.
	 */
	public static final String TYPE_EDIT = "edit";
	public static final String TYPE_VIEW = "view";

	private String fileId;
	private String type;

	public GetDocumentLinkHelper(String fileId, String type) {
		this.fileId = fileId;
		this.type = type;
	}

	@Override
	protected ApiResponse doApi(ApiConfig cfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		// The session id is read from the static ApiCookies field at call time, and the locale
		// string is fixed.
		GetDocumentLinkRequest request = new GetDocumentLinkRequest(
				cfg.getToken(), ApiCookies.sid, fileId, "zh_TW", type);
		WopiApi api = new WopiApi(cfg.ServiceGateway.replace("/sg/", "/wopi"),
				"https://approxy.cloud.example/api/", cfg.isPrivate);
		return api.getDocumentLink(request);
	}

}
