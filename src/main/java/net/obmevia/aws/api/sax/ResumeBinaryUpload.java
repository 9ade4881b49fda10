/*
 * Sets the status and logmessage of one ResumeBinaryUploadResponse from the matching end tags,
 * using the text builder holds at that moment.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ResumeBinaryUploadResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the reply to the bytes of a binary upload.
 */
public class ResumeBinaryUpload extends BaseSaxHandler {
	private ResumeBinaryUploadResponse response = new ResumeBinaryUploadResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		// Emptied after every end tag, matched or not, so text never carries into the next
		// element.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
