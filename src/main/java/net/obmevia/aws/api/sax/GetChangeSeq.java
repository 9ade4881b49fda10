/*
 * Fills a GetChangeSeqResponse from XML end tags: status as an int, logmessage, scrip and
 * changeseq as trimmed text.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetChangeSeqResponse;

import org.xml.sax.SAXException;

/**
 * Handler for change-sequence replies. The sequence is kept as text.
 */
public class GetChangeSeq extends BaseSaxHandler {
	private GetChangeSeqResponse response = new GetChangeSeqResponse();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("changeseq")) {
			// Kept as text, so no size limit or number format is imposed.
			response.setChangeSeq(builder.toString().trim());
		}
		// Cleared at every end tag, matched or not.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
