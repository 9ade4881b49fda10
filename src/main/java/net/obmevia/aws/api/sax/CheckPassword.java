/*
 * Fills a GetShareCodeResponse from XML end tags: status as an int, logmessage, scrip and uri as
 * trimmed text, and the password flag also as text. Builder is cleared after each end tag.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetShareCodeResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the reply that tells whether a share needs a password.
 */
public class CheckPassword extends BaseSaxHandler {
	private GetShareCodeResponse response = new GetShareCodeResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// Only status is parsed to a number, so only bad status text makes reading fail.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("uri")) {
			response.setUri(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("ispasswordneeded")) {
			// Kept as text: "1" when a password is needed.
			response.setIspasswordneeded(builder.toString().trim());
		}
		// Runs for unmatched tags too, such as the root, so their text never leaks into the next
		// field.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
