/*
 * Uploads a file directly through the web relay. The constructor stores the upload id, name, path,
 * attribute, parent, auto-rename flag and groupware flag, all as strings. doApi copies them into a
 * DirectUploadRequest, adds an authorization header composed by the same WebRelayAPI instance and
 * then calls directUpload with the request and the config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DirectUploadRequest;

import org.xml.sax.SAXException;

public class DirectUploadHelper extends BaseWebHelper {
	private String uploadId;
	private String fileName;
	private String filePath;
	private String attribute;
	private String parentId;
	private String autoRename;
	private String isGroupWare;
	
	public DirectUploadHelper(String uploadId, String fileName, String filePath
			, String attribute, String parentId, String autoRename, String isGroupWare){
		super();
		this.uploadId = uploadId;
		this.fileName = fileName;
		this.filePath = filePath;
		this.attribute = attribute;
		this.parentId = parentId;
		this.autoRename = autoRename;
		this.isGroupWare = isGroupWare;
	}
	@Override
	protected ApiResponse doApi(ApiConfig config)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// The api object is created first because the authorization header is composed by this
		// same instance before the upload call.
		WebRelayAPI api = new WebRelayAPI(config.getWebRelay(), "https://approxy.cloudstore.example/api/", config.isPrivate);
		DirectUploadRequest request = new DirectUploadRequest();
		request.setUploadId(this.uploadId);
		request.setFileName(this.fileName);
		request.setFilePath(this.filePath);
		request.setAttribute(this.attribute);
		request.setParentId(this.parentId);
		request.setAutoRename(this.autoRename);
		request.setIsGroupWare(this.isGroupWare);
		// If composing the header throws, the exception is only printed and the directUpload call
		// below still runs.
		try {
			request.setAuthorization(api.composeAuthorizationHeader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The config is passed along as well, so the API can read more settings than the request
		// carries.
		return api.directUpload(request, config);
	}
}
