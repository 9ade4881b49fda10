/*
 * Fills an InitBinaryUploadResponse from the trimmed text of status, logmessage, transid, offset,
 * latestchecksum and fileid as each tag closes; offset and fileid are parsed as longs, the rest
 * kept as strings.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.InitBinaryUploadResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the start of a binary upload. fileid comes only when the relay deduplicated the
 * content; it stays null otherwise.
 */
public class InitBinaryUpload extends BaseSaxHandler {
	private InitBinaryUploadResponse response = new InitBinaryUploadResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("transid")) {
			response.setTransactionId(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("offset")) {
			// Long.parseLong throws NumberFormatException on an empty or non-numeric offset tag.
			response.setOffSet(Long.parseLong(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("latestchecksum")) {
			response.setLatestChecksum(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("fileid")) {
			// Long.valueOf yields a boxed Long; as with offset, empty text throws
			// NumberFormatException.
			response.setFileId(Long.valueOf(builder.toString().trim()));
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
