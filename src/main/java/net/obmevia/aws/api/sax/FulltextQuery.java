/*
 * SAX callbacks that build a FulltextQueryResponse from a full-text query XML reply. startElement
 * creates a new EntryInfo or Attribute when those tags open and sets a flag. endElement copies
 * each closing element's trimmed text into the open attribute, the open entry or the response
 * itself. A closed entry is appended to the response's entry list, and a closed attribute is
 * attached to the current entry. Because the current objects and flags are fields, elements must
 * arrive in document order through one handler instance.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.FulltextQueryResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FulltextQuery extends BaseSaxHandler {
	private FulltextQueryResponse response = new FulltextQueryResponse();
	boolean isEntry = false;
	boolean isAttr = false;
	private EntryInfo entry;
	private Attribute attribute;
	private int cnt = 0;

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		// Inside an entry, closing tags fill the entry; only outside one do status, logmessage and
		// total reach the response.
		if (isEntry) {
			// While an attribute is open, only its three time fields and its own closing tag are
			// handled, so entry fields that close inside it are ignored.
			if (isAttr) {
				if (localName.equalsIgnoreCase("attribute")) {
					entry.setAttribute(attribute);
					isAttr = false;
				} else if (localName.equalsIgnoreCase("creationtime")) {
					attribute.setCreationtime(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("lastaccesstime")) {
					attribute.setLastaccesstime(builder.toString().trim());
				} else if (localName.equalsIgnoreCase("lastwritetime")) {
					attribute.setLastwritetime(builder.toString().trim());
				}
			} else if (localName.equals("entry")) {
				response.getEntries().add(entry);
				isEntry = false;
			} else if (localName.equals("id")) {
				entry.setId(builder.toString().trim());
			} else if (localName.equals("parent")) {
				entry.setParent(builder.toString().trim());
			} else if (localName.equals("rawentryname")) {
				entry.setRawentryname(builder.toString().trim());
			} else if (localName.equals("time")) {
				entry.setTime(builder.toString().trim());
			} else if (localName.equals("ispublic")) {
				// Flags are true only when the trimmed text is exactly "1"; anything else,
				// including empty text, gives false.
				entry.setIspublic("1".equals(builder.toString().trim()));
			} else if (localName.equals("isorigdeleted")) {
				entry.setIsorigdeleted("1".equals(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("size")) {
				entry.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equals("score")) {
				entry.setScore(builder.toString().trim());
			} else if (localName.equals("marks")) {
				entry.setMarks(builder.toString().trim());
			} else if (localName.equals("ancestorid")) {
				entry.setAncestorid(builder.toString().trim());
			} else if (localName.equals("ancestorname")) {
				entry.setAncestorname(builder.toString().trim());
			} else if (localName.equals("kind")) {
				// The code is mapped as follows: "0" gives ALL, "1" gives FOLDER, and any other
				// text, such as "2" or empty text, falls through to FILE.
				String kind = builder.toString().trim();
				if ("0".equals(kind)) {
					entry.setKind(EntryInfo.KIND.ALL);
				} else if ("1".equals(kind)) {
					entry.setKind(EntryInfo.KIND.FOLDER);
				} else {
					entry.setKind(EntryInfo.KIND.FILE);
				}
			} else if (localName.equals("isgroupaware")) {
				if (builder.toString().trim().equals("1")) {
					entry.setGroupAware(true);
				} else {
					entry.setGroupAware(false);
				}
			} else if (localName.equals("isprivacyrisk")) {
				entry.setPrivacyRisk("1".equalsIgnoreCase(builder.toString().trim()));
			} else if (localName.equals("isprivacysuspect")) {
				entry.setPrivacySuspect("1".equalsIgnoreCase(builder.toString().trim()));
			}
		} else if (localName.equals("status")) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and that
			// exception leaves endElement.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equals("total")) {
			response.setTotal(Integer.parseInt(builder.toString().trim()));
		}
		// Emptying the text buffer after each closing tag keeps one element's text out of the next
		// element's value.
		builder.setLength(0);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attrs);
		// A fresh EntryInfo per entry tag makes sure the fields from earlier entries are not
		// carried over into the new one.
		if (localName.equalsIgnoreCase("entry")) {
			entry = new EntryInfo();
			isEntry = true;
		}
		if (localName.equalsIgnoreCase("attribute")) {
			attribute = new Attribute();
			isAttr = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	/**
	 * Decodes the Base64 text with the imported helper and reads the bytes as UTF-8. If an
	 * UnsupportedEncodingException is thrown, it prints the trace and returns the empty string.
	 */
	private String b64decode(String str) {
		String result = "";
		try {
			result = new String(Base64.decodeFast(str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
