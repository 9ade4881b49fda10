/*
 * Builds the XML body of a device self-activation. The constructor stores seven device strings,
 * and toXml writes each one as a child element of selfactivation, in a fixed order, into a UTF-8
 * standalone document.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Activates this device; the values are those of Provision.
 */
public class SelfActivationRequest {
	private String clienttype;
	private String clientversion;
	private String manufacturer;
	private String productname;
	private String machineid;
	private String uuid;
	private String mac;

	public SelfActivationRequest(String clienttype, String clientversion, String manufacturer, String productname, String machineid, String uuid, String mac) {
		this.clienttype = clienttype;
		this.clientversion = clientversion;
		this.manufacturer = manufacturer;
		this.productname = productname;
		this.machineid = machineid;
		this.uuid = uuid;
		this.mac = mac;
	}

	/**
	 * Serializes into a StringWriter and returns the whole document as one string. Every field is
	 * written as an element, so the reply always has the same seven children in the same order.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "selfactivation");
			serializer.startTag("", "clienttype");
			serializer.text(clienttype);
			serializer.endTag("", "clienttype");
			serializer.startTag("", "clientversion");
			serializer.text(clientversion);
			serializer.endTag("", "clientversion");
			serializer.startTag("", "manufacturer");
			serializer.text(manufacturer);
			serializer.endTag("", "manufacturer");
			serializer.startTag("", "productname");
			serializer.text(productname);
			serializer.endTag("", "productname");
			serializer.startTag("", "machineid");
			serializer.text(machineid);
			serializer.endTag("", "machineid");
			serializer.startTag("", "uuid");
			serializer.text(uuid);
			serializer.endTag("", "uuid");
			serializer.startTag("", "mac");
			serializer.text(mac);
			serializer.endTag("", "mac");
			serializer.endTag("", "selfactivation");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer and IO failures are checked exceptions. Wrapping them here keeps toXml
			// free of a throws clause, so callers see an unchecked RuntimeException with the cause
			// attached.
			throw new RuntimeException(e);
		}
	}
}
