/*
 * Copies the trimmed status text, parsed as an int, into an InitAttachableAreaResponse when the
 * status tag closes; all other tags are ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status of the reply.
 */
public class InitAttachableArea extends BaseSaxHandler {
	private InitAttachableAreaResponse response = new InitAttachableAreaResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		}
		// Clearing after each end tag means status holds only its own text, not text left from
		// earlier elements.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
