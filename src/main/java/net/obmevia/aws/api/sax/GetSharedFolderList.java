/*
 * Reads the folders other users share into UserSharedFolderInfo records. startElement opens one at
 * each folder tag, endElement fills its id, display, owner and privilege, and the closing folder
 * tag appends it to the response's list. display is the only field decoded, via b64decode; the
 * rest are stored as trimmed text.
 */
package net.obmevia.aws.api.sax;

import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedFolderListResponse;
import net.obmevia.aws.api.entity.UserSharedFolderInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the list of folders other users share with this user. display is Base64 UTF-8.
 */
public class GetSharedFolderList extends BaseSaxHandler {
	private GetSharedFolderListResponse response = new GetSharedFolderListResponse();
	/**
	 * While set, status, logmessage and scrip are not read; id, display, owner and privilege are
	 * read only while set.
	 */
	boolean isFolder = false;
	UserSharedFolderInfo folder;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (isFolder) {
			if (localName.equalsIgnoreCase("folder")) {
				response.getFolderList().add(folder);
				isFolder = false;
			} else if (localName.equalsIgnoreCase("id")) {
				folder.setId(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("display")) {
				folder.setDisplay(b64decode(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("owner")) {
				folder.setOwner(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("privilege")) {
				folder.setPrivilege(builder.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("folder")) {
			folder = new UserSharedFolderInfo();
			isFolder = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	/**
	 * Decodes with Base64.decodeFast, then builds the string from those bytes as UTF-8; the
	 * UnsupportedEncodingException branch gives an empty display instead of failing the parse.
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
