/*
 * Takes the user id and the ticket list in the constructor, and writes them with the construction
 * time into XML through toXml, which implements BaseApiRequest.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Exchanges single sign-on tickets for a token: one ticket element per ticket, root element "aaa".
 */
public class FetchTokenRequest implements BaseApiRequest {
	private String _userid;
	private ArrayList<String> _tickets;
	/**
	 * The current epoch time in milliseconds as decimal text, fixed when the object is built.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());

	public FetchTokenRequest(String userId, ArrayList<String> tickets) {
		this._userid = userId;
		this._tickets = tickets;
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
			// An empty list writes no ticket element; a null list throws NullPointerException
			// here, which the catch below wraps.
			for (String ticket : this._tickets) {
				serializer.startTag("", "ticket");
				serializer.text(ticket);
				serializer.endTag("", "ticket");
			}
			serializer.startTag("", "time");
			serializer.text(this._time);
			serializer.endTag("", "time");
			serializer.endTag("", "aaa");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
