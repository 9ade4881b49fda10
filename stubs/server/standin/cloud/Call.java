package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Part of the stand-in of the cloud service (runs and tests): one request to it and its reply. The
 * request XML is the POST body, or the "xml" query parameter of a GET.
 */
public final class Call {

	/** Thrown by a handler to answer with only a status (see StandIn.Routes). */
	public static final class Fail extends RuntimeException {
		public final int status;

		Fail(int status) {
			super(null, null, false, false);
			this.status = status;
		}
	}

	public final StandIn server;
	public final Cloud cloud;
	public final HttpExchange ex;
	/** HTTP method; a POST with X-HTTP-Method-Override says PATCH. */
	public final String method;
	/** The path without the query, and the query's parameters (decoded, UTF-8). */
	public final String path;
	public final Map<String, String> query;
	/** The body as sent, and as UTF-8 text. */
	public final byte[] raw;
	public final String body;
	private Document doc;
	private JSONObject json;

	Call(StandIn server, HttpExchange ex) {
		this.server = server;
		this.cloud = server.cloud;
		this.ex = ex;
		String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		this.method = override != null ? override.toUpperCase() : ex.getRequestMethod();
		this.path = ex.getRequestURI().getRawPath();
		this.query = params(ex.getRequestURI().getRawQuery());
		byte[] b;
		try {
			b = ex.getRequestBody().readAllBytes();
		} catch (IOException e) {
			b = new byte[0];
		}
		this.raw = b;
		this.body = new String(b, StandardCharsets.UTF_8);
	}

	/** Throws a Fail with this status. */
	public static Fail fail(int status) {
		throw new Fail(status);
	}

	/** This server's own address as the client named it (host[:port]): what relay fields carry. */
	public String self() {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : "127.0.0.1:" + server.port();
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The text of the first element of this name (any case) anywhere in the request XML, or null. */
	public String x(String name) {
		List<String> all = xs(name);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The texts of every element of this name in the request XML. */
	public List<String> xs(String name) {
		List<String> out = new ArrayList<>();
		Document d = doc();
		if (d != null) {
			NodeList nodes = d.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeName().equalsIgnoreCase(name)) {
					out.add(nodes.item(i).getTextContent().trim());
				}
			}
		}
		return out;
	}

	/** The request XML as a DOM, or null when there is none or it is not XML. */
	public Document doc() {
		if (doc == null) {
			String xml = body.trim().startsWith("<") ? body : query.get("xml");
			if (xml == null || !xml.trim().startsWith("<")) {
				return null;
			}
			try {
				doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				fail(Cloud.BAD_REQUEST);
			}
		}
		return doc;
	}

	/** The JSON body; a body that is not a JSON object fails with Cloud.BAD_REQUEST. */
	public JSONObject json() {
		if (json == null) {
			try {
				json = new JSONObject(body.isEmpty() ? "{}" : body);
			} catch (Exception e) {
				fail(Cloud.BAD_REQUEST);
			}
		}
		return json;
	}

	/** A field of a form body (application/x-www-form-urlencoded), else of the query. */
	public String form(String name) {
		String v = params(body).get(name);
		return v != null ? v : query.get(name);
	}

	/**
	 * The account of the request's token: the {@code <token>} element, else the JSON body's "token",
	 * else the X-Omni-Token header; fails with 2 (Cloud.AUTH).
	 */
	public Cloud.Account user() {
		String token = doc() != null ? x("token") : body.trim().startsWith("{") ? json().optString("token", null) : null;
		return cloud.user(token != null ? token : header("X-Omni-Token"));
	}

	/** The account of userid and password (MD5 hash or plain) in the request XML; fails with 2. */
	public Cloud.Account login(String useridTag, String passwordTag) {
		return cloud.login(x(useridTag), x(passwordTag));
	}

	public void xml(Xml reply) throws IOException {
		send(200, "text/xml; charset=utf-8", reply.toString());
	}

	public void json(JSONObject reply) throws IOException {
		send(200, "application/json; charset=utf-8", reply.toString());
	}

	public void send(int code, String type, String text) throws IOException {
		send(code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public void send(int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty() && !raw.trim().startsWith("<") && !raw.trim().startsWith("{")) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
