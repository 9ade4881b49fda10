/*
 * Writes the XML with Android's XmlSerializer under a root named aaa. The user list is kept by
 * reference, not copied, so any change made to it before toXml runs shows up in the output.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the nicknames of the given user ids: the token, then one userid element per user.
 */
public class GetNicknamesRequest {
	private String _token;
	private List<String> _userList;

	public GetNicknamesRequest(String token, List<String> userList) {
		this._token = token;
		this._userList = userList;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "aaa");
			serializer.startTag("", "token");
			serializer.text(this._token);
			serializer.endTag("", "token");
			// An empty list gives just the token inside the root. Duplicate ids are written twice,
			// because the loop writes every entry as it comes.
			for (String userid : this._userList) {
				serializer.startTag("", "userid");
				serializer.text(userid);
				serializer.endTag("", "userid");
			}
			serializer.endTag("", "aaa");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
