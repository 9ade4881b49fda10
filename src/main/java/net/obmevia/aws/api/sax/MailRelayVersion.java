/*
 * Copies status, parsed as an int, and version, kept as a trimmed string, into a
 * MailRelayVersionResponse as their end tags arrive.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.MailRelayVersionResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status and the version of the mail relay.
 */
public class MailRelayVersion extends BaseSaxHandler {
	private MailRelayVersionResponse response = new MailRelayVersionResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("version")) {
			// version is not parsed, so a value such as "2.1.0" is stored unchanged.
			response.setVersion(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
