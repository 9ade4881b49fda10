/*
 * Holds the user id, password, activation code and an optional Provision for a request, and turns
 * them into an accumulateprivilege XML document through toXml. Fields come from the four-argument
 * constructor or the setters, and toXml reads them only when it is called, so set them all first.
 * The provision details are not written as child elements. They are joined into an inline XML
 * fragment, passed to BaseApi.encodeByDESedeInECBmode with ApiCookies.progKey, and stored as
 * Base64 text inside a single provision element.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import com.zallenor.utils.codec.Base64;

import java.io.StringWriter;

import net.obmevia.aws.api.BaseApi;

import org.xmlpull.v1.XmlSerializer;

/**
 * <pre>
 * &lt;accumulateprivilege&gt;
 *    &lt;userid&gt;&lt;/userid&gt;
 *    &lt;password&gt;&lt;/password&gt;
 *    &lt;activationcode&gt;&lt;/activationcode&gt;
 *    &lt;provision&gt;&lt;/provision&gt;
 * &lt;/accumulateprivilege&gt;
 * </pre>
 */
public class AccumulatePrivilegeRequest {
	
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;
	
	public AccumulatePrivilegeRequest(){
		
	}
	
	public AccumulatePrivilegeRequest(String userid, String password, String activationcode, Provision provision) {
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getActivationcode() {
		return activationcode;
	}

	public void setActivationcode(String activationcode) {
		this.activationcode = activationcode;
	}

	public Provision getProvision() {
		return provision;
	}

	public void setProvision(Provision provision) {
		this.provision = provision;
	}

	/**
	 * Writes the elements in a fixed order: userid, password, activationcode, then provision only
	 * when it is non-null. Any exception from the serializer, the byte encoding or the encode call
	 * is rethrown as a RuntimeException, so callers handle no checked exception.
	 */
	public String toXml(){
		XmlSerializer xs = Xml.newSerializer();
		StringWriter sw = new StringWriter();

		try {
			xs.setOutput(sw);
			xs.startDocument("UTF-8", true);
			xs.startTag("", "accumulateprivilege");
			
			xs.startTag("", "userid");
			// The value goes to the serializer's text(), which escapes markup characters in it.
			xs.text(userid);
			xs.endTag("", "userid");
			
			xs.startTag("", "password");
			xs.text(password);
			xs.endTag("", "password");
			
			xs.startTag("", "activationcode");
			xs.text(activationcode);
			xs.endTag("", "activationcode");

			if ( this.provision != null ) {
				xs.startTag("", "provision");
				
				// The fragment is built by string concatenation. A getter that returns null
				// therefore appears as the literal text null in the fragment.
				String infoxml = "<manufacturer>"+this.provision.getManufacturer()+"</manufacturer>"+
						"<productname>"+this.provision.getProductname()+"</productname>"+
						"<machineid>"+this.provision.getMachineid()+"</machineid>"+
						"<uuid>"+this.provision.getUuid()+"</uuid>"+
						"<mac>"+this.getProvision().getMac()+"</mac>"+
						"<clienttype>"+this.getProvision().getClienttype()+"</clienttype>"+
						"<clientversion>"+this.getProvision().getClientversion()+"</clientversion>";

				// getManufacturer() must be non-null here, because trim() is called on it. Country
				// and channel are appended after clientversion only when the trimmed manufacturer
				// equals the compared literal, ignoring case.
				if ( this.provision.getManufacturer().trim().equalsIgnoreCase("asus") ) {
					infoxml += "<country>"+this.getProvision().getCountry()+"</country>";
					infoxml += "<channel>"+this.getProvision().getChannel()+"</channel>";
				}

				// The UTF-8 bytes of ApiCookies.progKey and of the fragment go to
				// BaseApi.encodeByDESedeInECBmode. Its byte result is Base64-encoded so that it
				// can sit in the element as text.
				byte[] encinfo = BaseApi.encodeByDESedeInECBmode(ApiCookies.progKey.getBytes("utf-8"), infoxml.getBytes("utf-8"));
				String binfo = Base64.encodeToString(encinfo);

				xs.text(binfo);
				
				xs.endTag("", "provision");
			}
			
			xs.endTag("", "accumulateprivilege");
			xs.endDocument();

			return sw.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
