/*
 * Builds a ListAclFromOthersResponse from SAX callbacks. startElement opens a fresh Entry on each
 * Entry tag and turns on entity mode at entitymode. endElement copies the trimmed text gathered in
 * the inherited builder into that Entry's fields, then appends the Entry to the response list at
 * its closing tag. Status and Logmessage are read only while no Entry is open.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.ListAclFromOthersResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListAclFromOthers extends BaseSaxHandler {
	/**
	 * The Entry being filled. It is replaced at every Entry start tag and reaches the response
	 * only at the matching end tag.
	 */
	Entry currentEntry;
	private ListAclFromOthersResponse response = new ListAclFromOthersResponse();
	boolean isEntry = false;
	boolean isEntityMode = false;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Tag names match ignoring case. The builder is cleared only at end tags, so whitespace
		// between a start tag and its first child lands in that child's text, which is why every
		// value is trimmed.
		if (isEntry) {
			if (localName.equalsIgnoreCase("Entry")) {
				response.getEntryList().add(currentEntry);
				isEntry = false;
			} else if (localName.equalsIgnoreCase("userid")) {
				currentEntry.setUserid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("entryid")) {
				currentEntry.setEntryid(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isfolder")) {
				// Empty or non-numeric text makes Integer.valueOf throw NumberFormatException,
				// which stops the parse.
				currentEntry.setIsfolder(Integer.valueOf(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase("rawentryname")) {
				currentEntry.setRawentryname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("ispasswordaccess")) {
				// Only the exact text 1 gives true; 0, empty or any other text gives false.
				if (builder.toString().trim().equals("1")) {
					currentEntry.setPasswordAccess(true);
				} else {
					currentEntry.setPasswordAccess(false);
				}
			} else if (localName.equalsIgnoreCase("privilege")) {
				currentEntry.setPrivilege(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("entitymode")) {
				isEntityMode = false;
			}  else if (isEntityMode && localName.equalsIgnoreCase("contributor")) {
				currentEntry.entityModeContributor = builder.toString().trim();
			} else if (isEntityMode && localName.equalsIgnoreCase("teamMember")) {
				currentEntry.entityModeTeamMember = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("isbulletin")) {
				currentEntry.setBulletin(builder.toString().trim().equals("1") ? true : false);
			} else if(localName.equalsIgnoreCase("rootfolderid")) {
				currentEntry.setRootFolderId(builder.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("Status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("Logmessage")) {
			response.setLogmessage(builder.toString().trim());
		}
		// Clearing here gives each following element an empty buffer to start from.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Entry")) {
			currentEntry = new Entry();
			isEntry = true;
		} else if(localName.equalsIgnoreCase("entitymode")){
			isEntityMode = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	private String b64decode(String base64Str) {
		try {
			// Decodes Base64 and reads the bytes as UTF-8; if that charset name is rejected it
			// prints the trace and returns an empty string.
			return new String(Base64.decodeFast(base64Str), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
