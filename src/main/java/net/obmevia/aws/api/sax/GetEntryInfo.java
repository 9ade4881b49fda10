/*
 * Builds a GetEntryInfoResponse describing one file or folder from an XML reply parsed by SAX.
 * Outside an attribute element, endElement copies each known tag's text into the response. Flags
 * become booleans, sizes and versions are parsed as numbers, and the display name is
 * Base64-decoded into UTF-8 text. startElement opens a new Attribute and sets isAttr; endElement
 * then fills its three time fields and hands it to the response on </attribute>.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.GetEntryInfoResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetEntryInfo extends BaseSaxHandler {

	private static final String TAG = "GetEntryInfo";
	private GetEntryInfoResponse response = new GetEntryInfoResponse();
	boolean isAttr =false;
	private Attribute attribute;
	public GetEntryInfo() {

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// isAttr routes end tags: inside an attribute element only the three time tags are read,
		// so a status tag there is ignored.
		if (!isAttr) {
			if (localName.equalsIgnoreCase("status")) {
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("logmessage")) {
				response.setLogmessage(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("scrip")) {
				response.setScrip(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isfolder")) {
				// Flags are true only when the trimmed text is 1, e.g. " 1 " gives true while "0"
				// or "yes" gives false.
				response.setIsFolder("1".equalsIgnoreCase(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("display")) {
				// The display name arrives Base64-encoded and is decoded to UTF-8 text before it
				// is stored.
				response.setDisplay(b64decode(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("parent")) {
				response.setParent(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isbackup")) {
				response.setIsBackup("1".equalsIgnoreCase(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("mimetype")) {
				response.setMimetype(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isinfected")) {
				response.setIsInfected("1".equalsIgnoreCase(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("filesize")) {
				// filesize, headversion and treesize throw NumberFormatException on non-numeric
				// text, which ends the parse.
				response.setFileSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				response.setCreatedTime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("headversion")) {
				response.setHeadVersion(Integer.parseInt(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("ishidden")) {
				response.setIsHidden(builder.toString().trim()
						.equalsIgnoreCase("1"));
			} else if (localName.equalsIgnoreCase("treesize")) {
				response.setTreesize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isprivacyrisk")) {
				response.setPrivacyRisk(builder.toString().trim().equalsIgnoreCase("1"));
			} else if (localName.equalsIgnoreCase("isprivacysuspect")) {
				response.setPrivacySuspect(builder.toString().trim().equalsIgnoreCase("1"));
			} else if(localName.equalsIgnoreCase("owner")) {
				response.setOwner(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("contributor")) {
				response.setContributor(builder.toString().trim());
			}
			
		}else {
			if (localName.equalsIgnoreCase("attribute")) {
				// Each </attribute> passes the current Attribute to the response and drops back to
				// top-level routing.
				response.setAttribute(this.attribute);
				isAttr = false;
			}else if (localName.equalsIgnoreCase("creationtime")) {
				attribute.setCreationtime(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("lastaccesstime")) {
				attribute.setLastaccesstime(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("lastwritetime")) {
				attribute.setLastwritetime(builder.toString().trim());
			}

		}
		// Cleared after every end tag so consecutive element values don't run together.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("attribute")) {
			// A new Attribute per element keeps the time fields of separate attribute elements
			// apart.
			attribute = new Attribute();
			isAttr = true;

		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	/**
	 * Returns an empty string only when UTF-8 is reported unsupported; no other exception is
	 * caught here.
	 */
	private String b64decode(String s) {
		try {
			return new String(Base64.decodeFast(s), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
