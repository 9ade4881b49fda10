/*
 * Fills a FolderRestoreResponse from XML end tags: status as an int, logmessage and parent as
 * text, and each repeated recoverfailid or failid appended to its own list.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderRestoreResponse;

import org.xml.sax.SAXException;

/**
 * Handler for restore replies of files and folders. recoverfailid names an entry whose old place is
 * gone and that was put under parent instead; failid one that could not be restored at all.
 */
public class FolderRestore extends BaseSaxHandler {
	private FolderRestoreResponse response = new FolderRestoreResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("parent")) {
			// Kept as text; a later parent element would replace it.
			response.setParent(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("recoverfailid")) {
			// Each element adds one id, so a reply may list many, in order.
			response.addRecoverFailId(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("failid")) {
			response.addFailId(builder.toString().trim());
		}
		// Cleared at each end tag so one id's text does not join the next.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
