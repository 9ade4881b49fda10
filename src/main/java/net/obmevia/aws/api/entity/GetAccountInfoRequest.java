/*
 * Builds the XML body of an account-info request, rooted at aaa, that carries the user id, an
 * optional token, a timestamp and an optional progkey. Both constructors capture the current time
 * in milliseconds as a decimal string, and setTime can replace it before toXml is called.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetAccountInfoRequest {

	private String _userid;
	private String _password;
	private String _token;
	private String _time;

	private String _progkey = null;

	public GetAccountInfoRequest() {
		this._time = String.valueOf(System.currentTimeMillis());
	}

	public GetAccountInfoRequest(String userid, String token) {
		this._time = String.valueOf(System.currentTimeMillis());

		this._userid = userid;
		this._token = token;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String token) {
		this._token = token;
	}

	public String getTime() {
		return _time;
	}

	public void setTime(String time) {
		this._time = time;
	}

	public String getProgkey() {
		return _progkey;
	}

	public void setProgkey(String progkey) {
		this._progkey = progkey;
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

			// Token and progkey are left out when null, while userid and time are always written.
			// The element order is userid, token, time, progkey.
			if (_token != null) {
				serializer.startTag("", "token");
				serializer.text(this._token);
				serializer.endTag("", "token");
			}

			serializer.startTag("", "time");
			serializer.text(this._time);
			serializer.endTag("", "time");

			if (this._progkey != null) {
				serializer.startTag("", "progkey");
				serializer.text(this._progkey);
				serializer.endTag("", "progkey");
			}

			serializer.endTag("", "aaa");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			// Any serializer or writer failure is rethrown unchecked as a RuntimeException
			// wrapping the cause.
			throw new RuntimeException(e);
		}
	}
}
