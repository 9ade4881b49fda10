/*
 * Builds a FulltextQueryResponse from the SAX events of a query result. startElement opens a fresh
 * EntryInfo or Attribute and raises the matching flag. endElement reads the text collected in the
 * inherited builder, uses the flags to route it to the open attribute, the open entry or the
 * response itself, then clears the buffer. Each finished entry is appended to the response's entry
 * list at its end tag, so entries keep document order.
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

public class SqlQuery extends BaseSaxHandler {
	private FulltextQueryResponse response = new FulltextQueryResponse();
	private EntryInfo entry;
	private Attribute attribute;
	/**
	 * These flags mark whether the parser is inside an entry and, within it, inside an attribute;
	 * together they decide which object an end tag's text goes to.
	 */
	boolean isEntry = false;
	boolean isAttr  = false;
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		if(isEntry) {
			// Attribute child names match case-insensitively. The attribute end tag attaches the
			// attribute to the entry and clears isAttr, so later children go back to the entry
			// branch.
			if(isAttr) {
				if(localName.equalsIgnoreCase("attribute")) {
					entry.setAttribute(attribute);
					isAttr = false;
				} else if(localName.equalsIgnoreCase("creationtime")) {
					attribute.setCreationtime(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("lastaccesstime")) {
					attribute.setLastaccesstime(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("lastwritetime")) {
					attribute.setLastwritetime(builder.toString().trim());
				}
			} else {
				if(localName.equals("entry")) {
					response.getEntries().add(entry);
					isEntry = false;
				} else if(localName.equals("id")) {
					entry.setId(builder.toString().trim());
				} else if(localName.equals("parent")){
					entry.setParent(builder.toString().trim());
				} else if(localName.equals("rawentryname")) {
					entry.setRawentryname(builder.toString().trim());
				} else if(localName.equals("time")) {
					entry.setTime(builder.toString().trim());
				} else if(localName.equals("ispublic")) {
					// Boolean fields are true only for the text "1"; "0", empty or any other text
					// gives false.
					entry.setIspublic("1".equals(builder.toString().trim()));
				} else if(localName.equals("isorigdeleted")) {
					entry.setIsorigdeleted("1".equals(builder.toString().trim()));
				} else if(localName.equals("score")) {
					entry.setScore(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("size")) {
					// Size must be a decimal integer that fits a long; empty or other text makes
					// Long.parseLong throw NumberFormatException, which propagates out of the
					// handler.
					entry.setSize(Long.parseLong(builder.toString().trim()));
				} else if(localName.equals("marks")){
					entry.setMarks(builder.toString().trim());
				} else if(localName.equals("kind")){
					String value = builder.toString().trim();
					// Kind "0" maps to ALL and "1" to FOLDER; every other value, including an
					// empty one, maps to FILE.
					if("0".equals(value)) {
						entry.setKind(EntryInfo.KIND.ALL);
					} else if("1".equals(value)) {
						entry.setKind(EntryInfo.KIND.FOLDER);
					} else {
						entry.setKind(EntryInfo.KIND.FILE);
					}
				} else if(localName.equals("isgroupaware")){
					if(builder.toString().trim().equals("1"))
						entry.setGroupAware(true);
					else
						entry.setGroupAware(false);
				} else if(localName.equals("isinfected")){
					entry.setIsInfected("1".equalsIgnoreCase(builder.toString().trim()));
				} else if(localName.equals("isprivacyrisk")){
					entry.setPrivacyRisk("1".equalsIgnoreCase(builder.toString().trim()));
				} else if(localName.equals("isprivacysuspect")){
					entry.setPrivacySuspect("1".equalsIgnoreCase(builder.toString().trim()));
				}
			}
		} else {
			if (localName.equals("status")) {
				// Outside an entry only status and total are read, both as ints; non-numeric text
				// throws NumberFormatException.
				response.setStatus(Integer.parseInt(builder.toString().trim()));  
			} else if(localName.equals("total")){
				response.setTotal(Integer.parseInt(builder.toString().trim()));
			}
		} 

		// Clearing the buffer after every end tag keeps one element's text from running into the
		// next element read.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if(localName.equalsIgnoreCase("entry")) {
			// Replacing entry is fine because the previous entry was added to the response at its end
			// tag.
			entry = new EntryInfo();
			isEntry = true;
		}
		if(localName.equalsIgnoreCase("attribute")) {
			attribute = new Attribute();
			isAttr = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
	
	private String b64decode(String base64String) {
		try {
			return new String(Base64.decodeFast(base64String), "UTF8");
		} catch(UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return "";
		}
	}
}
