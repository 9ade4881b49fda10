/*
 * Builds the XML body of a requestservicegateway call. User id and password come from the
 * constructor. Domain and brand are added only if their setters were given non-null values before
 * toXml runs.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the portal which service gateway serves an account.
 */
public class RequestServiceGatewayRequest {
	private String userid;
	private String password;
	private String domain;
	private String brand;

	public RequestServiceGatewayRequest(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	/**
	 * Optional. It must be set before toXml is called to be sent.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "requestservicegateway");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "password");
			serializer.text(password);
			serializer.endTag("", "password");
			// Absent values are left out rather than written empty, and domain always comes before
			// brand.
			if (domain != null) {
				serializer.startTag("", "domain");
				serializer.text(domain);
				serializer.endTag("", "domain");
			}
			if (brand != null) {
				serializer.startTag("", "brand");
				serializer.text(brand);
				serializer.endTag("", "brand");
			}
			serializer.endTag("", "requestservicegateway");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures are wrapped unchecked, so toXml declares no exception.
			throw new RuntimeException(e);
		}
	}
}
