/*
 * Fills a FileConvertFormatResponse from XML end tags: status and version as ints, logmessage and
 * fileid as trimmed text.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FileConvertFormatResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the reply of a format conversion.
 */
public class FileConvertFormat extends BaseSaxHandler {
	private FileConvertFormatResponse response = new FileConvertFormatResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("fileid")) {
			// Kept as text, unlike FinishBinaryUpload, which parses its fileid as a number.
			response.setFileId(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("version")) {
			// Parsed as an int, so empty or non-numeric version text throws NumberFormatException.
			response.setVersion(Integer.parseInt(builder.toString().trim()));
		}
		// Cleared at every end tag, matched or not.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
