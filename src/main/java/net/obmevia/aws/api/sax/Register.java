/*
 * Reads the status tag's trimmed text as an int into a RegisterResponse; text from any other
 * element is dropped at its end tag.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RegisterResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status of the reply.
 */
public class Register extends BaseSaxHandler {
	private RegisterResponse response = new RegisterResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// An empty status tag throws NumberFormatException, propagating out of endElement.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
