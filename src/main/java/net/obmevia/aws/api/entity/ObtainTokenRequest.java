/*
 * Builds the XML body of a token request for an attachable area: user id, access code and creation
 * time under the root aaa, in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for a token to an attachable area with its access code, root element "aaa".
 */
public class ObtainTokenRequest implements BaseApiRequest {
	private String _userid;
	private String _accesscode;
	/**
	 * Stamped once at construction, in epoch milliseconds. A request object reused later still
	 * sends its original time.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());

	public ObtainTokenRequest(String userid, String accessCode) {
		this._userid = userid;
		this._accesscode = accessCode;
	}

	@Override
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
			serializer.startTag("", "accesscode");
			// The access code is written as given, with no encoding by this class.
			serializer.text(this._accesscode);
			serializer.endTag("", "accesscode");
			serializer.startTag("", "time");
			serializer.text(this._time);
			serializer.endTag("", "time");
			serializer.endTag("", "aaa");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked, so toXml declares no exception.
			throw new RuntimeException(e);
		}
	}
}
