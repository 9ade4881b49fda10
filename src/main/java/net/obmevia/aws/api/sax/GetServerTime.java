/*
 * Copies the trimmed status and time texts into a GetServerTimeResponse as their end tags arrive;
 * time is kept as the raw string, not parsed.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetServerTimeResponse;

import org.xml.sax.SAXException;

/**
 * Reads the status and time of the reply.
 */
public class GetServerTime extends BaseSaxHandler {
	private GetServerTimeResponse response = new GetServerTimeResponse();

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("time")) {
			response.setTime(builder.toString().trim());
		}
		// Runs for every end tag, so text of unmatched tags is dropped rather than carried into
		// status or time.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
