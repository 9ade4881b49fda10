/*
 * Builds a page of shared entries from SAX events. Each entry start tag creates an EntryInfo and
 * sets isEntry, child end tags fill it, and the entry end tag appends it to the response's list,
 * so list order follows the reply. Outside entry blocks only status and logmessage are read;
 * inside, those two tags are ignored.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.GetSharedEntriesResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for a page of shared entries: one EntryInfo per entry element, kind 1 folder, 2 file.
 */
public class GetSharedEntries extends BaseSaxHandler {
	private GetSharedEntriesResponse response = new GetSharedEntriesResponse();
	/**
	 * Routes id, time and the other child tags to the current entry; cleared when the entry
	 * closes.
	 */
	boolean isEntry = false;
	EntryInfo entry;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (isEntry) {
			if (localName.equalsIgnoreCase("entry")) {
				response.getEntries().add(entry);
				isEntry = false;
			} else if (localName.equalsIgnoreCase("id")) {
				entry.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("parent")) {
				entry.setParent(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("rawentryname")) {
				entry.setRawentryname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("time")) {
				entry.setTime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("size")) {
				// An empty size tag throws NumberFormatException from Long.parseLong.
				entry.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("kind")) {
				// Only "1" gives FOLDER; any other text, such as "2" or "0", gives FILE.
				entry.setKind("1".equals(builder.toString().trim()) ? EntryInfo.KIND.FOLDER : EntryInfo.KIND.FILE);
			} else if (localName.equalsIgnoreCase("ispublic")) {
				// True only for the exact text "1".
				entry.setIspublic("1".equals(builder.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("entry")) {
			entry = new EntryInfo();
			isEntry = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
