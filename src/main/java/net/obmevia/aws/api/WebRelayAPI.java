/*
 * Sends web-relay calls to BaseApi's host. Small calls go through BaseApi.getResponse with a URL
 * built by path(). The two calls that carry file bytes go through post(), which streams the body
 * and parses the XML reply with the call's SAX handler. The three binary-upload calls are tied
 * together by the transid they share, and resumeBinaryUpload places its bytes by offset. Every URL
 * reads ApiCookies.sid at call time, and post() also sends the other ApiCookies values as cookies.
 */
package net.obmevia.aws.api;

import com.zallenor.utils.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DirectUploadRequest;
import net.obmevia.aws.api.entity.FileConvertFormatRequest;
import net.obmevia.aws.api.entity.VideoConvertProgressRequest;
import net.obmevia.aws.api.entity.WebRelayVersionRequest;
import net.obmevia.aws.api.sax.BaseSaxHandler;
import net.obmevia.aws.api.sax.EntryOperation;
import net.obmevia.aws.api.sax.FileConvertFormat;
import net.obmevia.aws.api.sax.FinishBinaryUpload;
import net.obmevia.aws.api.sax.InitBinaryUpload;
import net.obmevia.aws.api.sax.RelayVersion;
import net.obmevia.aws.api.sax.ResumeBinaryUpload;
import net.obmevia.aws.api.sax.VideoConvertProgress;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Calls on the web relay, which carries file content: binary and direct uploads, format conversion
 * and its progress. As in the download URLs the app builds itself, the token is in the path
 * (/webrelay/NAME/TOKEN/), the session id is the dis parameter and the rest is in the query.
 */
public class WebRelayAPI extends BaseApi {

	public WebRelayAPI(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}

	public WebRelayAPI(String host, boolean isPrivate) {
		super(host, isPrivate);
	}

	/**
	 * HMAC-SHA1 with the program key over the URL-encoded nonce, method and timestamp:
	 * signature_method="HMAC-SHA1",timestamp="...",nonce="...",signature="URL-encoded Base64".
	 */
	public String composeAuthorizationHeader() throws Exception {
		// Gives 32 hex digits: the UUID's 36 characters less its four dashes.
		String nonce = UUID.randomUUID().toString().replaceAll("-", "");
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The whole string, with keys in alphabetical order, is URL-encoded before signing, so its
		// = and & are signed as %3D and %26. A receiver checking the signature must rebuild
		// exactly this encoded form from the header's nonce and timestamp.
		String param = URLEncoder.encode("nonce=" + nonce + "&signature_method=HMAC-SHA1&timestamp=" + timestamp, "UTF-8");
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is progKey's UTF-8 bytes, read each time the header is built.
		mac.init(new SecretKeySpec(ApiCookies.progKey.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(param.getBytes("UTF-8")));
		// Base64 output can hold +, / and =, so the signature is URL-encoded once more before it
		// goes into the header.
		return "signature_method=\"HMAC-SHA1\",timestamp=\"" + timestamp + "\",nonce=\"" + nonce
				+ "\",signature=\"" + URLEncoder.encode(signature, "UTF-8") + "\"";
	}

	/**
	 * The new file's id comes back as the id of the reply.
	 */
	public ApiResponse directUpload(DirectUploadRequest request, ApiConfig cfg) throws IOException, SAXException {
		// file.length() becomes the fixed content length. A missing file makes FileInputStream
		// throw before any connection is opened.
		File file = new File(request.getFilePath());
		// try-with-resources closes the file stream even when post throws.
		try (InputStream in = new FileInputStream(file)) {
			// path() already opens the query with ?dis=, so the request's own query is joined with
			// &.
			return post(path("directupload", cfg.getToken()) + "&" + request.toQuery(), in, file.length(),
					request.getAuthorization(), new EntryOperation());
		}
	}

	public ApiResponse convertFormat(FileConvertFormatRequest request, ApiConfig cfg, String fileId, int version)
			throws IOException, SAXException {
		// fi and ve name the file and version to convert; the request adds its options after them.
		return (ApiResponse) getResponse(path("fileconvertformat", cfg.getToken()) + "&fi=" + fileId + "&ve=" + version
				+ "&" + request.toQuery(), new FileConvertFormat());
	}

	public ApiResponse getVideoConvertProgress(VideoConvertProgressRequest request, ApiConfig cfg)
			throws IOException, SAXException {
		return (ApiResponse) getResponse(path("getvideoconvertprogress", cfg.getToken()) + "&" + request.toQuery(),
				new VideoConvertProgress());
	}

	public ApiResponse version(WebRelayVersionRequest request) throws IOException, SAXException {
		// Unlike the other calls, this path carries neither a token nor the dis parameter.
		return (ApiResponse) getResponse("/webrelay/version/", new RelayVersion());
	}

	/**
	 * Opens a binary upload of size bytes whose SHA-512 (hex) is checksum. transid, when given, asks to
	 * go on with an earlier transaction. The name is sent Base64-encoded (UTF-8).
	 */
	public ApiResponse initBinaryUpload(String token, long parent, String fileName, String attr, long size,
			String checksum, String transid, int isGroupware) throws IOException, SAXException {
		// Base64 text can contain +, / and = padding, which a query would read as a space and as
		// separators, so the encoded name is URL-encoded again. Parent, size, checksum and the
		// groupware flag are appended as they are.
		String query = "&pa=" + parent + "&na=" + URLEncoder.encode(Base64.encodeToBase64String(fileName, "UTF-8"), "UTF-8")
				+ "&fs=" + size + "&sg=" + checksum + "&gw=" + isGroupware;
		// A null attr or transid leaves its parameter out entirely rather than sending an empty
		// value.
		if (attr != null) {
			query += "&at=" + URLEncoder.encode(attr, "UTF-8");
		}
		if (transid != null) {
			query += "&tx=" + URLEncoder.encode(transid, "UTF-8");
		}
		return (ApiResponse) getResponse(path("initbinaryupload", token) + query, new InitBinaryUpload());
	}

	/**
	 * Sends length bytes read from in, which is positioned at offset of the file.
	 */
	public ApiResponse resumeBinaryUpload(String token, String transid, long offset, int clientType, InputStream in,
			long length) throws IOException, SAXException {
		// The transid is URL-encoded, while offset and client type go in as numbers. Passing null
		// as the authorization makes post() send no Authorization header.
		return post(path("resumebinaryupload", token) + "&tx=" + URLEncoder.encode(transid, "UTF-8") + "&of=" + offset
				+ "&ct=" + clientType, in, length, null, new ResumeBinaryUpload());
	}

	/**
	 * checksum is compared by the relay with the content it received.
	 */
	public ApiResponse finishBinaryUpload(String token, String transid, String checksum, int isGroupware)
			throws IOException, SAXException {
		return (ApiResponse) getResponse(path("finishbinaryupload", token) + "&tx=" + URLEncoder.encode(transid, "UTF-8")
				+ "&sg=" + checksum + "&gw=" + isGroupware, new FinishBinaryUpload());
	}

	private static String path(String name, String token) throws IOException {
		// For example, name initbinaryupload, token abc and sid s1 give
		// /webrelay/initbinaryupload/abc/?dis=s1. The token is put in unencoded.
		return "/webrelay/" + name + "/" + token + "/?dis=" + URLEncoder.encode(String.valueOf(ApiCookies.sid), "UTF-8");
	}

	/**
	 * POSTs a stream in fixed-length mode, so a large file is never held in memory, and parses the
	 * XML reply. Cookies and status handling are those of the other calls.
	 */
	private ApiResponse post(String pathAndQuery, InputStream in, long length, String authorization,
			BaseSaxHandler handler) throws IOException, SAXException {
		// Always HTTPS, to BaseApi's host, with the path and query exactly as the caller built
		// them.
		URL url = new URL("https://" + host + pathAndQuery);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// Connecting may take 15 s; each read may then wait up to 60 s.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			// Each value goes through cookie(), so a null value yields an empty cookie instead of
			// the text null.
			conn.setRequestProperty("Cookie", "sid=" + cookie(ApiCookies.sid) + "; c=" + cookie(ApiCookies.c_ClientType)
					+ "; v=" + cookie(ApiCookies.v_ClientVersion) + "; EEE_MANU=" + cookie(ApiCookies.EEE_MANU_Manufacturer)
					+ "; EEE_PROD=" + cookie(ApiCookies.EEE_PROD_ProductModel));
			if (authorization != null) {
				conn.setRequestProperty("Authorization", authorization);
			}
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setDoOutput(true);
			// This must be set before getOutputStream, since it cannot be changed once the
			// connection is made. It also stops the whole body from being buffered in memory
			// first. The connection then expects exactly length bytes.
			conn.setFixedLengthStreamingMode(length);
			byte[] buffer = new byte[65536];
			try (OutputStream out = conn.getOutputStream()) {
				long left = length;
				int n;
				// Each read is capped at what is still owed, so at most length bytes are taken
				// from in. For example, length 100000 reads up to 65536 bytes, then up to 34464.
				while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
					out.write(buffer, 0, n);
					left -= n;
				}
			}
			int code = conn.getResponseCode();
			// Any status outside 200..299 throws before the body is read; the finally block still
			// disconnects.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// The reply is buffered whole, reusing the 64 KiB upload buffer, and parsed only after
			// the stream is closed.
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream body = conn.getInputStream()) {
				int n;
				while ((n = body.read(buffer)) > 0) {
					reply.write(buffer, 0, n);
				}
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is switched on, so the handler receives namespace URIs and local
			// names for each element.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new ByteArrayInputStream(reply.toByteArray())));
			// The handler builds its reply while parsing; this returns whatever it holds once the
			// document ends.
			return handler.getResponse();
		} catch (ParserConfigurationException e) {
			// Wrapped so that callers only ever see IOException or SAXException.
			throw new SAXException(e);
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}

	private static String cookie(String value) throws IOException {
		// URL encoding keeps ; and spaces out of the Cookie header; for example, "a b" becomes
		// "a+b".
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
