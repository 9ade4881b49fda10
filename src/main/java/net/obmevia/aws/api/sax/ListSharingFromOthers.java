/*
 * Builds a ListSharingFromOthersResponse from SAX callbacks. An Entry start tag opens a new Entry.
 * The Entry's children fill userid, entryid, isfolder, rawentryname and ispasswordaccess from
 * trimmed text, and the Entry end tag adds it to the response list. Status and Logmessage are read
 * only outside an Entry.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.ListSharingFromOthersResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListSharingFromOthers extends BaseSaxHandler {
	Entry currentEntry;
	private ListSharingFromOthersResponse response = new ListSharingFromOthersResponse();
	/**
	 * True from an Entry start tag until its end tag. Any unknown tag met in that span is skipped.
	 */
	boolean isEntry = false;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Tag names match ignoring case. Values are trimmed because whitespace before the first
		// child stays in the buffer, which is cleared only at end tags.
		if (isEntry) {
			if (localName.equalsIgnoreCase("Entry")) {
				response.getEntryList().add(currentEntry);
				isEntry = false;
			} else if (localName.equalsIgnoreCase("userid")) {
				currentEntry.setUserid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("entryid")) {
				currentEntry.setEntryid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isfolder")) {
				// Empty or non-numeric text throws NumberFormatException.
				currentEntry.setIsfolder(Integer.valueOf(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("rawentryname")) {
				currentEntry.setRawentryname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("ispasswordaccess")) {
				// The exact text 1 gives true; any other text gives false.
				if (builder.toString().trim().equals("1")) {
					currentEntry.setPasswordAccess(true);
				} else {
					currentEntry.setPasswordAccess(false);
				}
			}
		} else if (localName.equalsIgnoreCase("Status")) {
			// Integer.parseInt fails on empty text, so a blank Status stops the parse.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("Logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		// Clears the buffer for the next element.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Entry")) {
			currentEntry = new Entry();
			isEntry = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	private String b64decode(String base64Str) {
		try {
			// Returns the UTF-8 text of the Base64 input, or an empty string when the charset is
			// rejected.
			return new String(Base64.decodeFast(base64Str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
