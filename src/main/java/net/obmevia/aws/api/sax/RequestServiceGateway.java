/*
 * Copies status, parsed as an int, and servicegateway, kept as a trimmed string, into a
 * RequestServiceGatewayResponse as each tag closes.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status and servicegateway of the reply.
 */
public class RequestServiceGateway extends BaseSaxHandler {
	private RequestServiceGatewayResponse response = new RequestServiceGatewayResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("servicegateway")) {
			// The gateway is stored as text without checks; a repeated servicegateway tag
			// overwrites the earlier one.
			response.setServicegateway(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
