/*
 * Client for two utility endpoints under /omniutils/, built on BaseApi, with the host, optional
 * proxy URL and private flag passed straight to its constructors. getNetAddrInfo sends a request
 * object's XML to BaseApi.getResponse with a Getnetaddrinfo SAX handler. setAccessLog gathers
 * caller values, client details from ApiCookies and the Android SDK level into a URL-encoded form
 * body, then sends it through BaseApi.getJsonResponse with a SetAccessLog handler.
 */
package net.obmevia.aws.api;

import android.os.Build;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetnetaddrinfoRequest;
import net.obmevia.aws.api.entity.GetnetaddrinfoResponse;
import net.obmevia.aws.api.entity.SetAccessLogResponse;
import net.obmevia.aws.api.sax.Getnetaddrinfo;
import net.obmevia.aws.api.sax.SetAccessLog;

import org.xml.sax.SAXException;

public class OmniUtilsApi extends BaseApi {

	public OmniUtilsApi(String host, boolean isPrivate) {
		super(host, isPrivate);
	}
	
	public OmniUtilsApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}
	
	public GetnetaddrinfoResponse getNetAddrInfo(GetnetaddrinfoRequest param) throws IOException, SAXException {
		String method = "/omniutils/getnetaddrinfo/";
		String xml = param.toXml();
		// The cast relies on the Getnetaddrinfo handler yielding a GetnetaddrinfoResponse; any
		// other result type makes it throw ClassCastException.
		return (GetnetaddrinfoResponse)super.getResponse(method, xml, new Getnetaddrinfo());
	}
	
	public ApiResponse setAccessLog(String u, String cmd, String s, String errorMsg) throws IOException, SAXException {
		String method = "/omniutils/accesslog/";
		
		// Keys are fixed short codes, and the values are the caller's four strings, five
		// ApiCookies values and the SDK level. Every value must be non-null, because
		// URLEncoder.encode below throws NullPointerException on null.
		Map<String, String> data = new HashMap<String, String>();
		data.put("id", "Android");
		data.put("u", u);
		data.put("cmd", cmd);
		data.put("s", s);
		data.put("p_msg", errorMsg);
		data.put("ctp", ApiCookies.c_ClientType);
		data.put("cv", ApiCookies.v_ClientVersion);
		data.put("sid", ApiCookies.sid);
		data.put("mft", ApiCookies.EEE_MANU_Manufacturer);
		data.put("pn", ApiCookies.EEE_PROD_ProductModel);
		data.put("os", Build.VERSION.SDK);
		
		// Build a URL-encoded form body from the collected fields
		Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey());
			sb.append("=");
			// Only values are encoded, as UTF-8, so a space becomes + and an ampersand becomes
			// %26; keys are appended as they are.
			sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			// The separator goes only between pairs, so two entries give k1=v1&k2=v2 with no
			// trailing ampersand.
			if(iterator.hasNext()) {
				sb.append("&");
			}
		}
		String formData = sb.toString();
		// The two booleans pass to getJsonResponse unchanged, and the cast throws
		// ClassCastException if the handler produces another type.
		return (SetAccessLogResponse)super.getJsonResponse(method, formData, new SetAccessLog(), true, false);
	}
}
