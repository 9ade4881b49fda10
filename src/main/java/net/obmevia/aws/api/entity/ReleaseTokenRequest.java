/*
 * Builds the XML body that releases a token: user id, token and creation time, in that order,
 * under the root aaa.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Ends the session of a token (logout), root element "aaa".
 */
public class ReleaseTokenRequest {
	private String _userid;
	private String _token;
	/**
	 * Stamped once at construction, in epoch milliseconds. Calling toXml later still sends this
	 * time.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());

	public ReleaseTokenRequest(String userid, String token) {
		this._userid = userid;
		this._token = token;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "aaa");
			serializer.startTag("", "userid");
			serializer.text(this._userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "token");
			// The token is written exactly as the caller passes it.
			serializer.text(this._token);
			serializer.endTag("", "token");
			serializer.startTag("", "time");
			serializer.text(this._time);
			serializer.endTag("", "time");
			serializer.endTag("", "aaa");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked.
			throw new RuntimeException(e);
		}
	}
}
