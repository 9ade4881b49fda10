/*
 * Builds a ListattachablememberResponse from the XML reply: status is parsed as an int, and each
 * userid end tag appends its trimmed text to the members list.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.response.ListattachablememberResponse;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.xml.sax.SAXException;

/**
 * Collects every userid element (one per member) and the status.
 */
public class Listattachablemember extends BaseSaxHandler {
	ListattachablememberResponse response = new ListattachablememberResponse();

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("userid")) {
			// Appended in document order; duplicate and empty ids are kept.
			response.getMembers().add(builder.toString().trim());
		}

		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
