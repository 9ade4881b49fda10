/*
 * Fills a GetMySyncFolderResponse from a flat SAX reply, copying the trimmed text of status,
 * logmessage, scrip, id and recyclebinid as each tag closes; a repeated tag overwrites the earlier
 * value.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;

import org.xml.sax.SAXException;

/**
 * Handler for the reply that names the sync folder and the recycle bin.
 */
public class GetMySyncFolder extends BaseSaxHandler {
	private GetMySyncFolderResponse response = new GetMySyncFolderResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			// Empty or non-numeric status text throws NumberFormatException out of endElement.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("id")) {
			response.setId(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("recyclebinid")) {
			response.setRecycleBinId(builder.toString().trim());
		}
		// Also reached for unmatched tags, such as a wrapper element, so their text never mixes
		// into the next field.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
