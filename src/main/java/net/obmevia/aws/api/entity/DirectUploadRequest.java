/*
 * Holds the upload parameters, set one by one through setters; toQuery turns them into the query
 * string, while getFilePath and getAuthorization give the caller the body source and the header
 * value, which toQuery leaves out.
 */
package net.obmevia.aws.api.entity;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uploads the local file at filePath in one request. The parameters go in the query, the file as
 * the body, and authorization as the Authorization header.
 */
public class DirectUploadRequest {
	private String uploadId;
	private String fileName;
	private String filePath;
	private String attribute;
	private String parentId;
	private String autoRename;
	private String isGroupWare;
	private String authorization;

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setAutoRename(String autoRename) {
		this.autoRename = autoRename;
	}

	public void setIsGroupWare(String isGroupWare) {
		this.isGroupWare = isGroupWare;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	/**
	 * The name is sent Base64-encoded (UTF-8); unset values are left out.
	 */
	public String toQuery() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// pa and na are always written, so parentId and fileName must be set first;
		// URLEncoder.encode does not accept a null string.
		sb.append("pa=").append(URLEncoder.encode(parentId, "UTF-8"));
		// The Base64 text is URL-encoded as well, because characters such as '+', '/' and '=' are
		// reserved in a query; a Base64 value "ab+c=" becomes "ab%2Bc%3D".
		sb.append("&na=").append(URLEncoder.encode(Base64.encodeToBase64String(fileName, "UTF-8"), "UTF-8"));
		// The optional parameters follow in a fixed order, each only when set.
		if (uploadId != null) {
			sb.append("&upid=").append(URLEncoder.encode(uploadId, "UTF-8"));
		}
		if (attribute != null) {
			sb.append("&at=").append(URLEncoder.encode(attribute, "UTF-8"));
		}
		if (autoRename != null) {
			sb.append("&ar=").append(URLEncoder.encode(autoRename, "UTF-8"));
		}
		if (isGroupWare != null) {
			sb.append("&gw=").append(URLEncoder.encode(isGroupWare, "UTF-8"));
		}
		return sb.toString();
	}
}
