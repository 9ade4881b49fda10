/*
 * Builds the XML body of a merchandise listing for one user, with an optional type element and a
 * send time, in that order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Lists the merchandise of one type that an account holds, root element "aaa". A null type asks
 * for every type.
 */
public class ListMerchandiseRequest {
	private String _userid;
	private String _merchandisetype;
	/**
	 * Taken once, in epoch milliseconds, when the object is built, so calling toXml twice or later
	 * sends the same time.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());

	public ListMerchandiseRequest(String userid, String merchandisetype) {
		this._userid = userid;
		this._merchandisetype = merchandisetype;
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
			// The element is left out entirely, not written empty, when the type is null.
			if (this._merchandisetype != null) {
				serializer.startTag("", "merchandisetype");
				serializer.text(this._merchandisetype);
				serializer.endTag("", "merchandisetype");
			}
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
