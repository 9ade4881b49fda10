/*
 * Fills a RelayVersionResponse from three tags as they close: status parsed as an int, logmessage
 * and version kept as trimmed strings; unknown tags are skipped.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RelayVersionResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the version reply of an info or web relay.
 */
public class RelayVersion extends BaseSaxHandler {
	private RelayVersionResponse response = new RelayVersionResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("version")) {
			response.setVersion(builder.toString().trim());
		}
		// Clearing after every end tag means a field's text can hold only what came after the
		// previous end tag.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
