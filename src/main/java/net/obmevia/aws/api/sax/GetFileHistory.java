/*
 * Builds a file-history reply from SAX events. startElement opens a HistoryFileInfo at each file
 * tag, and endElement stores the trimmed text of each closing tag either into that record or into
 * the response. The record is appended to the response's list when its file tag closes. The isFile
 * flag decides which of the two a tag belongs to, so reply-level tags such as owner are read only
 * outside file blocks.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetFileHistoryResponse;
import net.obmevia.aws.api.entity.HistoryFileInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for file-history replies: one HistoryFileInfo per file element, in document order.
 */
public class GetFileHistory extends BaseSaxHandler {
	private GetFileHistoryResponse response = new GetFileHistoryResponse();
	/**
	 * True from a file start tag to its end tag; while set, status, owner and the other
	 * reply-level tags are not read.
	 */
	boolean isFile = false;
	HistoryFileInfo fileInfo;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (isFile) {
			if (localName.equalsIgnoreCase("file")) {
				response.getFilehistory().add(fileInfo);
				isFile = false;
			} else if (localName.equalsIgnoreCase("version")) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
				// which propagates out of endElement; size uses Long so values past the int range
				// still parse.
				fileInfo.setVersion(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("size")) {
				fileInfo.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				fileInfo.setCreatedtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("contributor")) {
				fileInfo.setContributor(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("contributornickname")) {
				fileInfo.setContributorNickname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isprivacyrisk")) {
				// Only the exact text "1" gives true; "0", "true" or an empty tag all give false.
				fileInfo.setPrivacyRisk("1".equals(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isprivacysuspect")) {
				fileInfo.setPrivacySuspect("1".equals(builder.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("owner")) {
			response.setOwner(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("ownernickname")) {
			response.setOwnerNickname(builder.toString().trim());
		}
		// Clearing after every end tag, matched or not, keeps one element's text from being
		// prefixed to the next element's.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("file")) {
			fileInfo = new HistoryFileInfo();
			isFile = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
