/*
 * Builds the XML body of a privilege check under a hasprivilege root. userid, password and
 * activationcode go in as given, followed by an encoded provision element, which is present only
 * when provision is non-null. encodeProvision is static and package-visible, so other classes in
 * this package can call it too.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import com.zallenor.utils.codec.Base64;

import java.io.StringWriter;

import net.obmevia.aws.api.BaseApi;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks whether an activation code still grants its privilege to this account and device. The
 * provision is sent encrypted, as in AccumulatePrivilegeRequest.
 */
public class HasPrivilegeRequest {
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;

	public HasPrivilegeRequest(String userid, String password, String activationcode, Provision provision) {
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}

	/**
	 * The device values of Provision.getPayload as Base64 of DESede with the program key.
	 */
	static String encodeProvision(Provision provision) throws Exception {
		// Both the key and the payload are turned into UTF-8 bytes before
		// BaseApi.encodeByDESedeInECBmode runs. Its byte result is then Base64-encoded so the
		// binary output can go into an XML text element.
		return Base64.encodeToString(BaseApi.encodeByDESedeInECBmode(ApiCookies.progKey.getBytes("utf-8"),
				provision.getPayload().getBytes("utf-8")));
	}

	public String toXml() {
		XmlSerializer xs = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			xs.setOutput(sw);
			xs.startDocument("UTF-8", true);
			xs.startTag("", "hasprivilege");
			xs.startTag("", "userid");
			xs.text(userid);
			xs.endTag("", "userid");
			xs.startTag("", "password");
			xs.text(password);
			xs.endTag("", "password");
			xs.startTag("", "activationcode");
			xs.text(activationcode);
			xs.endTag("", "activationcode");
			// When provision is null, the element is left out entirely rather than sent empty.
			if (provision != null) {
				xs.startTag("", "provision");
				xs.text(encodeProvision(provision));
				xs.endTag("", "provision");
			}
			xs.endTag("", "hasprivilege");
			xs.endDocument();
			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
