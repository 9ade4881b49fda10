/*
 * Builds the XML body of a newregister call from values fixed at construction. Account fields are
 * written in a fixed order through element(), which turns nulls into empty elements. The three
 * flags become 1 or 0. The provision element comes last and is sent only under the conditions in
 * the class comment.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Registers a new account. The device's provision is sent unless hardware data is ignored,
 * encrypted as in HasPrivilegeRequest when isAES is set, else as its plain payload text.
 */
public class NewregisterRequest {
	private String userid;
	private String hashpwd;
	private String language;
	private Provision provision;
	private boolean ignorehardwaredata;
	private boolean isAES;
	private String country;
	private String birthday;
	private boolean isnewssubscribed;
	private boolean edmforasus;

	public NewregisterRequest(String userid, String hashpwd, String language, Provision provision,
			boolean ignorehardwaredata, boolean isAES, String country, String birthday, boolean isnewssubscribed,
			boolean edmforasus) {
		this.userid = userid;
		this.hashpwd = hashpwd;
		this.language = language;
		this.provision = provision;
		this.ignorehardwaredata = ignorehardwaredata;
		this.isAES = isAES;
		this.country = country;
		this.birthday = birthday;
		this.isnewssubscribed = isnewssubscribed;
		this.edmforasus = edmforasus;
	}

	/**
	 * Writes null as an empty element, so every account field is always present in the body.
	 */
	private static void element(XmlSerializer xs, String name, String value) throws Exception {
		xs.startTag("", name);
		xs.text(value == null ? "" : value);
		xs.endTag("", name);
	}

	public String toXml() {
		XmlSerializer xs = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			xs.setOutput(sw);
			xs.startDocument("UTF-8", true);
			xs.startTag("", "newregister");
			element(xs, "userid", userid);
			element(xs, "hashpwd", hashpwd);
			element(xs, "language", language);
			element(xs, "country", country);
			element(xs, "birthday", birthday);
			// Each flag goes out as 1 for true and 0 for false.
			element(xs, "isnewssubscribed", isnewssubscribed ? "1" : "0");
			element(xs, "edmforasus", edmforasus ? "1" : "0");
			// The flag itself is always sent, even when it causes the provision to be left out.
			element(xs, "ignorehardwaredata", ignorehardwaredata ? "1" : "0");
			// A null provision is also left out, even when hardware data is not ignored.
			if (!ignorehardwaredata && provision != null) {
				// encodeProvision supplies the encrypted form. Otherwise the payload text is sent
				// as is, and element() turns a null payload into an empty element.
				element(xs, "provision", isAES ? HasPrivilegeRequest.encodeProvision(provision) : provision.getPayload());
			}
			xs.endTag("", "newregister");
			xs.endDocument();
			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
