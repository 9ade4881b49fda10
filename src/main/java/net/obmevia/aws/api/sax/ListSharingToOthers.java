/*
 * Builds a ListSharingToOthersResponse from SAX callbacks, collecting one Entry per Entry element
 * with userid, entryid, isfolder and rawentryname. Top-level Status and Logmessage fill the
 * response's own fields.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.ListSharingToOthersResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListSharingToOthers extends BaseSaxHandler {
	Entry currentEntry;
	private ListSharingToOthersResponse response = new ListSharingToOthersResponse();
	/**
	 * Keeps Entry child tags apart from top-level Status and Logmessage; a Status inside an Entry
	 * is ignored.
	 */
	boolean isEntry = false;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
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
			}
		} else if (localName.equalsIgnoreCase("Status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("Logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		// Clears the buffer after each end tag so that text does not build up across elements.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A nested Entry start tag would replace currentEntry before the outer one is added.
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
			// Decodes Base64 and reads it as UTF-8; returns an empty string if the charset is
			// rejected.
			return new String(Base64.decodeFast(base64Str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
