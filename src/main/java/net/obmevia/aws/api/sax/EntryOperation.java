/*
 * Fills an EntryOperationResponse from XML end tags: status as an int, logmessage, scrip and id as
 * trimmed text.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryOperationResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the replies of calls that change one entry: status, scrip and, where the call
 * made an entry, its id.
 */
public class EntryOperation extends BaseSaxHandler {
	private EntryOperationResponse response = new EntryOperationResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// Empty or non-numeric text throws NumberFormatException; the text fields never fail.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("id")) {
			// Kept as text; a reply that made no entry leaves it unset.
			response.setId(builder.toString().trim());
		}
		// Cleared at every end tag, so an element's text cannot reach the next match.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
