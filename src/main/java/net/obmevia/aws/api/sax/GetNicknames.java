/*
 * Collects userid and nickname pairs from user blocks: the two child texts are held in fields
 * until the user tag closes, then passed together to addUser, while the status tag is read
 * wherever it appears.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetNicknamesResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads user blocks, each with userid and nickname, into the nickname map.
 */
public class GetNicknames extends BaseSaxHandler {
	GetNicknamesResponse response = new GetNicknamesResponse();
	String userid;
	String nickname;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("user")) {
			// A user block with neither child still calls addUser, with two nulls.
			response.addUser(userid, nickname);
		} else if (localName.equalsIgnoreCase("userid")) {
			userid = builder.toString().trim();
		} else if (localName.equalsIgnoreCase("nickname")) {
			nickname = builder.toString().trim();
		} else if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		}
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("user")) {
			// Reset at each user start so a block lacking userid or nickname passes null rather
			// than the previous user's value.
			userid = null;
			nickname = null;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
