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
	boolean isEntry = false;
	EntryInfo ee;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (isEntry) {
			if (localName.equalsIgnoreCase("entry")) {
				response.getEntries().add(ee);
				isEntry = false;
			} else if (localName.equalsIgnoreCase("id")) {
				ee.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("parent")) {
				ee.setParent(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("rawentryname")) {
				ee.setRawentryname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("time")) {
				ee.setTime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("size")) {
				ee.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("kind")) {
				ee.setKind("1".equals(builder.toString().trim()) ? EntryInfo.KIND.FOLDER : EntryInfo.KIND.FILE);
			} else if (localName.equalsIgnoreCase("ispublic")) {
				ee.setIspublic("1".equals(builder.toString().trim()));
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
			ee = new EntryInfo();
			isEntry = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
