/*
 * Copies the trimmed text of the status and sharecode elements into a ToNormalFormResponse as each
 * end tag closes, ignoring case.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ToNormalFormResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status and sharecode of the reply.
 */
public class ToNormalForm extends BaseSaxHandler {
	private ToNormalFormResponse response = new ToNormalFormResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// Only status is parsed as a number; bad text throws NumberFormatException.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("sharecode")) {
			response.setSharecode(builder.toString().trim());
		}
		// Reset per tag so each element reads only its own text.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
