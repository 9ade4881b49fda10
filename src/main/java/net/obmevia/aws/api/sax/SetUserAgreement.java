/*
 * Sets the status of a SetUserAgreementResponse from the status element's text when its end tag
 * arrives; every other element is ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SetUserAgreementResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status of the reply.
 */
public class SetUserAgreement extends BaseSaxHandler {
	SetUserAgreementResponse response = new SetUserAgreementResponse();

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		}
		// Emptying builder at every end tag keeps earlier text out of the status.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
