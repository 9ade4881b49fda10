/*
 * Every request runs through exchange. It opens a connection to host plus path, adds a Cookie
 * header built from the static ApiCookies fields and any extra headers, writes a UTF-8 body for
 * non-GET methods, and returns the whole reply as bytes. The overloads choose the method, content
 * type and headers, then hand the bytes to parseXml or parseJson, which run the given
 * BaseSaxHandler and return its getResponse result. Cookies and the encryption key are read from
 * ApiCookies on every call, so they take effect from the next request. getChameleonDbResponse
 * instead uses a second BaseApi aimed at another host and turns the JSON reply into maps and
 * lists.
 */
package net.obmevia.aws.api;

import com.zallenor.utils.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * HTTPS exchange shared by every *Api class: builds "https://" + host + path, sends the client
 * cookies, posts XML or JSON, and parses the reply with the given handler. Only the first host
 * slot is contacted; the proxy address is kept but not used. Any HTTP status outside 2xx throws
 * IOException, so application outcomes travel as a status inside the reply body.
 */
public class BaseApi {
	private static final String TAG = "BaseApi";

	/**
	 * Sent only on requests that carry a body. A GET never sets a content type.
	 */
	private static final String XML_TYPE = "text/xml; charset=utf-8";
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	protected String host;
	protected String proxyUrl;
	/**
	 * Within this class, read only when getChameleonDbResponse builds its second BaseApi, which
	 * receives the same value.
	 */
	protected boolean isPrivate;

	public BaseApi(String host, boolean isPrivate) {
		this(host, null, isPrivate);
	}

	public BaseApi(String host, String proxyUrl, boolean isPrivate) {
		this.host = host;
		this.proxyUrl = proxyUrl;
		this.isPrivate = isPrivate;
	}

	/**
	 * DESede/ECB/PKCS5Padding. The key is zero-padded or cut to the 24 bytes DESede takes.
	 */
	public static byte[] encodeByDESedeInECBmode(byte[] key, byte[] data) throws GeneralSecurityException {
		// ECB with PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes, for
		// example 13 bytes of data give 16 bytes, and 16 bytes give 24.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Arrays.copyOf pads a short key with zero bytes and cuts a long one. For example, a
		// 16-byte key becomes 24 bytes ending in eight zeros.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
		return cipher.doFinal(data);
	}

	/**
	 * GET; the request travels in the path or query, e.g. "/member/register/?xml=...".
	 */
	protected Object getResponse(String pathAndQuery, BaseSaxHandler handler) throws IOException, SAXException {
		// Passes no body, so no content type is sent. pathAndQuery must already be URL-encoded.
		return parseXml(exchange("GET", pathAndQuery, null, null, null), handler);
	}

	protected Object getResponse(String path, String xml, BaseSaxHandler handler) throws IOException, SAXException {
		return getResponse(path, xml, handler, (String) null);
	}

	/**
	 * Posts the XML; when xmlSavePath is set, the raw reply is also written to that file.
	 */
	protected Object getResponse(String path, String xml, BaseSaxHandler handler, String xmlSavePath)
			throws IOException, SAXException {
		// The reply is read in full first, so the same bytes can be saved and then parsed. A
		// failed write throws IOException before any parsing.
		byte[] reply = exchange("POST", path, xml, XML_TYPE, null);
		if (xmlSavePath != null) {
			try (OutputStream out = new FileOutputStream(xmlSavePath)) {
				out.write(reply);
			}
		}
		return parseXml(reply, handler);
	}

	/**
	 * Hands off to the general form with content type "XML", so the reply is always parsed as XML.
	 */
	protected Object getResponse(String path, String xml, BaseSaxHandler handler, boolean isEncryption, boolean isPost)
			throws IOException, SAXException {
		return getResponse(path, isPost ? "POST" : "GET", isEncryption, isPost, null, xml, "XML", handler);
	}

	/**
	 * The general form: an encrypted body is Base64 of DESede with the program key, and a GET
	 * sends the body as the "xml" query parameter. Content type "JSON" posts and parses JSON.
	 */
	protected Object getResponse(String path, String httpMethod, boolean isEncryption, boolean isPost,
			Map<String, String> extraHeaders, String body, String contentType, BaseSaxHandler handler)
			throws IOException, SAXException {
		// Encryption happens before the GET/POST split, so on a GET it is the Base64 ciphertext
		// that gets URL-encoded into the query.
		if (isEncryption) {
			try {
				// ApiCookies.progKey and body must both be non-null here, or getBytes throws
				// NullPointerException.
				body = Base64.encodeToString(encodeByDESedeInECBmode(ApiCookies.progKey.getBytes(StandardCharsets.UTF_8),
						body.getBytes(StandardCharsets.UTF_8)));
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		// Any other contentType, including null, is treated as XML.
		boolean isJson = "JSON".equalsIgnoreCase(contentType);
		byte[] reply;
		if (isPost) {
			// A POST sends httpMethod as given, so "PATCH" reaches the override in exchange. The
			// GET branch ignores httpMethod.
			reply = exchange(httpMethod, path, body, isJson ? JSON_TYPE : XML_TYPE, extraHeaders);
		} else {
			// The whole body becomes a single xml parameter. URLEncoder turns spaces into '+' and
			// '=' into %3D, so "a b=" is sent as "a+b%3D".
			reply = exchange("GET", path + "?xml=" + URLEncoder.encode(body, "UTF-8"), null, null, extraHeaders);
		}
		return isJson ? parseJson(reply, handler) : parseXml(reply, handler);
	}

	/**
	 * Defaults to a JSON content type for the POST body.
	 */
	protected Object getJsonResponse(String path, String data, BaseSaxHandler handler, boolean isPost) throws IOException {
		return getJsonResponse(path, data, handler, isPost, true);
	}

	/**
	 * isJson false sends the data as a form body (or, for GET, as the query).
	 */
	protected Object getJsonResponse(String path, String data, BaseSaxHandler handler, boolean isPost, boolean isJson)
			throws IOException {
		// For a GET, data is appended after '?' without encoding, so it must already be a query
		// string such as "a=1&b=2".
		byte[] reply = isPost ? exchange("POST", path, data, isJson ? JSON_TYPE : FORM_TYPE, null)
				: exchange("GET", path + "?" + data, null, null, null);
		return parseJson(reply, handler);
	}

	/**
	 * Behaves the same as the five-argument getJsonResponse with isJson set to true.
	 */
	protected Object getPostJsonResponse(String path, String json, BaseSaxHandler handler, boolean isPost) throws IOException {
		return getJsonResponse(path, json, handler, isPost, true);
	}

	protected Object postAWSResponse(String path, String json, BaseSaxHandler handler, boolean isPost, String service)
			throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		// A null service leaves this header out, because exchange skips null values.
		headers.put("X-Omni-ClientSet", service);
		// json is passed even for a GET, but exchange never sends a body with GET.
		return parseJson(exchange(isPost ? "POST" : "GET", path, json, JSON_TYPE, headers), handler);
	}

	protected Object getAWSResponse(String path, String token, Map<String, List<String>> query, BaseSaxHandler handler,
			boolean isGet) throws IOException {
		StringBuilder url = new StringBuilder(path);
		if (query != null) {
			// The first pair is joined with '?', so path must not already contain a query.
			char sep = '?';
			for (Map.Entry<String, List<String>> entry : query.entrySet()) {
				// Each value of a key becomes its own pair, so {"id": ["1","2"]} gives
				// path?id=1&id=2. A key with an empty list adds nothing.
				for (String value : entry.getValue()) {
					url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
					sep = '&';
				}
			}
		}
		Map<String, String> headers = new HashMap<String, String>();
		// A null token leaves the header out, since exchange skips null values.
		headers.put("X-Omni-Token", token);
		return parseJson(exchange("GET", url.toString(), null, null, headers), handler);
	}

	/**
	 * One ChameleonDB action: the payload is posted to the ChameleonDB host and the reply object is
	 * returned as a map. args[0], when given, is the query paging handle.
	 */
	protected HashMap getChameleonDbResponse(Chameleon chameleon, boolean isPost, String... args) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Omni-Target", chameleon.getxOmniTarget());
		headers.put("X-Omni-ClientSet", chameleon.getxOmniClientSet());
		headers.put("X-Omni-Token", chameleon.getxOmniToken());
		headers.put("X-Omni-ProgKey", chameleon.getProgramKey());
		headers.put("X-Omni-Sid", chameleon.getSid());
		// The handle is sent only when args[0] holds non-blank text. Any further args are ignored.
		if (args != null && args.length > 0 && args[0] != null && args[0].trim().length() > 0) {
			headers.put("X-Omni-Handle", args[0]);
		}
		// A separate BaseApi aims at the chameleon's own host and always posts to "/", so this
		// instance's host is left unchanged.
		BaseApi api = new BaseApi(chameleon.getChameleonDBuri(), isPrivate);
		byte[] reply = api.exchange(isPost ? "POST" : "GET", "/", chameleon.getPayload(), JSON_TYPE, headers);
		try {
			// The top of the reply must be a JSON object. An array or invalid text surfaces as an
			// IOException that wraps the JSONException.
			return (HashMap) toJava(new JSONObject(new String(reply, StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Works recursively: JSONObject becomes HashMap, JSONArray becomes ArrayList, and
	 * JSONObject.NULL becomes null, while strings, numbers and booleans stay as org.json gives
	 * them. For example, {"a":[1,null]} becomes {a=[1, null]}.
	 */
	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	static Object parseXml(byte[] reply, BaseSaxHandler handler) throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser pass local names to the handler separately from
			// prefixes.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new ByteArrayInputStream(reply)));
		} catch (ParserConfigurationException e) {
			// Configuration errors are rethrown as SAXException, so callers deal only with
			// IOException and SAXException.
			throw new SAXException(e);
		}
		// The result is read from the handler after parsing, which is why every call is given a
		// new handler.
		return handler.getResponse();
	}

	static Object parseJson(byte[] reply, BaseSaxHandler handler) throws IOException {
		try {
			// The reply is decoded as UTF-8, whatever charset the server declares.
			handler.parseJson(new String(reply, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return handler.getResponse();
	}

	/**
	 * Sends one request and returns the reply body. HttpURLConnection knows no PATCH, so PATCH
	 * goes as POST with X-HTTP-Method-Override.
	 */
	byte[] exchange(String method, String path, String body, String contentType, Map<String, String> headers)
			throws IOException {
		String base = host;
		// A trailing slash on host is dropped only when path starts with one, so "h/" plus "/x"
		// gives "h/x" rather than "h//x".
		if (base.endsWith("/") && path.startsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		URL url = new URL("https://" + base + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// 15 s to connect and 60 s per read. A timeout surfaces as SocketTimeoutException,
			// which is an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			if ("PATCH".equals(method)) {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
			} else {
				conn.setRequestMethod(method);
			}
			// Cookie is set before the extra headers, so an extra "Cookie" header would replace
			// it.
			conn.setRequestProperty("Cookie", cookies());
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// Null values are skipped, which is how callers leave optional headers out.
					if (header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			// A body is never sent with GET, even when one is passed.
			if (body != null && !"GET".equals(method)) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Content-Length comes from the UTF-8 byte count, not the character count, so "é"
				// counts as two.
				conn.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(bytes);
				}
			}
			// getResponseCode completes the request. A status outside 2xx throws before any body
			// is read, so error pages never reach a handler.
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				// Reads in 8 KB chunks until the stream ends and keeps the whole reply in memory.
				while ((n = in.read(buffer)) > 0) {
					reply.write(buffer, 0, n);
				}
				return reply.toByteArray();
			}
		} finally {
			// Runs on every path, including when an exception is thrown.
			conn.disconnect();
		}
	}

	private static String cookies() throws IOException {
		// All five cookies are always sent. Each value is URL-encoded and null becomes empty, so a
		// null sid is sent as "sid=; c=...".
		return "sid=" + cookieValue(ApiCookies.sid)
				+ "; c=" + cookieValue(ApiCookies.c_ClientType)
				+ "; v=" + cookieValue(ApiCookies.v_ClientVersion)
				+ "; EEE_MANU=" + cookieValue(ApiCookies.EEE_MANU_Manufacturer)
				+ "; EEE_PROD=" + cookieValue(ApiCookies.EEE_PROD_ProductModel);
	}

	private static String cookieValue(String value) throws IOException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
