/*
 * At each end tag, builder's trimmed text becomes the status or the activationcode of one
 * SelfActivationResponse, chosen by tag name without regard to case; builder is then emptied.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SelfActivationResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status and activationcode of the reply.
 */
public class SelfActivation extends BaseSaxHandler {
	private SelfActivationResponse response = new SelfActivationResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// Padded text like " 3 " parses as 3; other text throws NumberFormatException.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("activationcode")) {
			response.setActivationcode(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
