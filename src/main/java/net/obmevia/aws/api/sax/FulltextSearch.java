/*
 * SAX callbacks that build a FulltextSearchResponse from a full-text search XML reply. Each entry
 * element becomes a FullTxtSearchEntryInfo. Inside an entry's highlight element, the snippet texts
 * under rawentryname and under content are collected into two lists on that entry. startElement
 * opens the entry and raises the highlight flags, and endElement routes each closing tag by those
 * flags before falling back to plain entry fields or the response-level status, logmessage and
 * total. The flags and the current entry are shared fields, so the callbacks depend on document
 * order.
 */
package net.obmevia.aws.api.sax;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.FullTxtSearchEntryInfo;
import net.obmevia.aws.api.entity.FulltextSearchResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FulltextSearch extends BaseSaxHandler {
	private FulltextSearchResponse response = new FulltextSearchResponse();
	private FullTxtSearchEntryInfo entry;
	private boolean isEntry;
	/**
	 * isHighRawName and isHighContent are only set while isHighLight is set; endElement checks
	 * them in that order to decide which list a snippet joins.
	 */
	private boolean isHighLight;
	private boolean isHighRawName;
	private boolean isHighContent;

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		// Inside an entry, the highlight branch takes precedence, so a rawentryname closing inside
		// highlight ends snippet collection instead of setting the entry's name field.
		if (isEntry) {
			if (isHighLight) {
				if (isHighRawName) {
					// Each snippet adds one list item. For example, two snippets under
					// rawentryname give a two-element list.
					if (localName.equals("snippet")) {
						entry.getRawentryName().add(builder.toString().trim());
					} else if (localName.equals("rawentryname")) {
						isHighRawName = false;
					}
				} else if (isHighContent) {
					if (localName.equals("snippet")) {
						entry.getContent().add(builder.toString().trim());
					} else if (localName.equals("content")) {
						isHighContent = false;
					}
				} else if (localName.equals("highlight")) {
					// Closing highlight returns endElement to ordinary entry fields such as id and
					// kind.
					isHighLight = false;
				}
			} else if (localName.equals("entry")) {
				// The finished entry is added directly to the response's fulTxtEntries list when
				// the entry tag closes.
				response.fulTxtEntries.add(entry);
				isEntry = false;
			} else if (localName.equals("id")) {
				entry.setId(builder.toString().trim());
			} else if (localName.equals("parent")) {
				entry.setParent(builder.toString().trim());
			} else if (localName.equals("rawentryname")) {
				entry.setRawentryname(builder.toString().trim());
			} else if (localName.equals("time")) {
				entry.setTime(builder.toString().trim());
			} else if (localName.equals("marks")) {
				entry.setMarks(builder.toString().trim());
			} else if (localName.equals("ancestorid")) {
				entry.setAncestorid(builder.toString().trim());
			} else if (localName.equals("ancestorname")) {
				entry.setAncestorname(builder.toString().trim());
			} else if (localName.equals("kind")) {
				// The code is mapped as follows: "0" gives ALL, "1" gives FOLDER, and any other
				// text falls through to FILE.
				String kind = builder.toString().trim();
				if ("0".equals(kind)) {
					entry.setKind(EntryInfo.KIND.ALL);
				} else if ("1".equals(kind)) {
					entry.setKind(EntryInfo.KIND.FOLDER);
				} else {
					entry.setKind(EntryInfo.KIND.FILE);
				}
			} else if (localName.equals("isinfected")) {
				// Flags are true only when the trimmed text is "1".
				entry.setInfected("1".equals(builder.toString().trim()));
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
		// Emptying the text buffer after every closing tag keeps each snippet's text separate from
		// the next.
		builder.setLength(0);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attrs);
		if (localName.equalsIgnoreCase("entry")) {
			entry = new FullTxtSearchEntryInfo();
			isEntry = true;
		}

		if (localName.equalsIgnoreCase("highlight")) {
			isHighLight = true;
		}
		// A rawentryname tag counts as highlighted only inside highlight; outside it, the tag's
		// text goes to the plain name field instead. This path dereferences entry, so it relies on
		// an enclosing entry already being open.
		if (localName.equalsIgnoreCase("rawentryname") && isHighLight) {
			isHighRawName = true;
			// The list is created only when absent, so a second highlight block in the same entry
			// appends to the existing list.
			if (entry.getRawentryName() == null) {
				entry.setRawentryName(new ArrayList<String>());
			}
		}
		if (localName.equalsIgnoreCase("content") && isHighLight) {
			isHighContent = true;
			if (entry.getContent() == null) {
				entry.setContent(new ArrayList<String>());
			}
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
