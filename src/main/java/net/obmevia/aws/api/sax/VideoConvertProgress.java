/*
 * Fills one VideoConvertProgressResponse from three elements, each taken from builder at its end
 * tag: status and progress are parsed as ints, and logmessage is kept as trimmed text.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.VideoConvertProgressResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the progress reply of a video conversion.
 */
public class VideoConvertProgress extends BaseSaxHandler {
	private VideoConvertProgressResponse response = new VideoConvertProgressResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("progress")) {
			// Progress like " 42 " becomes 42; empty or non-numeric progress throws
			// NumberFormatException.
			response.setProgress(Integer.parseInt(builder.toString().trim()));
		}
		// Reset at every tag so each value stays with its own element.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
