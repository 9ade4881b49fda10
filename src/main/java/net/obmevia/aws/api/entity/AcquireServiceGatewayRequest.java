/*
 * Serializes one area id into an acquireservicegateway XML document for the portal call.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks the portal for the service gateway of an area.
 */
public class AcquireServiceGatewayRequest {
	private String areaid;

	public AcquireServiceGatewayRequest(String areaid) {
		this.areaid = areaid;
	}

	/**
	 * Has the same shape as BaseApiRequest.toXml, but the class does not implement that interface.
	 * Any serializer failure is rethrown unchecked.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "acquireservicegateway");
			serializer.startTag("", "areaid");
			serializer.text(areaid);
			serializer.endTag("", "areaid");
			serializer.endTag("", "acquireservicegateway");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
