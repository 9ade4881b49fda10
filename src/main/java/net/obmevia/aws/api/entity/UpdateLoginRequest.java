/*
 * Writes six elements under updatelogin, all of them always present: the authenticating userid and
 * password first, then the four new values. The result is returned as a single query string rather
 * than a request body.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

/**
 * Changes the login id, password, e-mail and language of the account that authenticates.
 * toXml gives "?xml=" and the URL-encoded XML, which the call appends to its path.
 */
public class UpdateLoginRequest {
	private String userid;
	private String password;
	private String uid;
	private String pwd;
	private String email;
	private String language;

	public UpdateLoginRequest(String userid, String password, String uid, String pwd, String email, String language) {
		this.userid = userid;
		this.password = password;
		this.uid = uid;
		this.pwd = pwd;
		this.email = email;
		this.language = language;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "updatelogin");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			serializer.startTag("", "uid");
			serializer.text(uid);
			serializer.endTag("", "uid");
			serializer.startTag("", "pwd");
			serializer.text(pwd);
			serializer.endTag("", "pwd");
			serializer.startTag("", "email");
			serializer.text(email);
			serializer.endTag("", "email");
			serializer.startTag("", "language");
			serializer.text(language);
			serializer.endTag("", "language");
			serializer.endTag("", "updatelogin");
			serializer.endDocument();
			// URLEncoder.encode applies form encoding. Spaces become plus signs, and characters
			// such as the angle brackets and the question mark become percent escapes (a left
			// angle bracket turns into %3C). This way the XML survives as one query value.
			return "?xml=" + URLEncoder.encode(writer.toString(), "UTF-8");
		} catch (Exception e) {
			// Also catches the encoder's UnsupportedEncodingException along with serializer
			// errors.
			throw new RuntimeException(e);
		}
	}
}
