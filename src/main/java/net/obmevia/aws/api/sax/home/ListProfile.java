/*
 * Fills a ListProfileResponse from SAX events, matching every tag name case-insensitively. A
 * profile start tag creates a new Profile and sets isProfile, so device fields read at later end
 * tags go into that profile until its own end tag hands it to the response. Outside a profile,
 * status, time and the ticket expiry time are set on the response itself. Each end tag clears the
 * inherited text buffer.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.response.ListProfileResponse;
import net.obmevia.aws.api.entity.model.home.Profile;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListProfile extends BaseSaxHandler {
	ListProfileResponse response = new ListProfileResponse();
	Profile nowProfile;
	boolean isProfile;
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		if(isProfile) {
			if(localName.equalsIgnoreCase("profile")) {
				response.setProfile(nowProfile);
				isProfile = false;
				// The profile is handed over and the reference cleared; a later profile gets its
				// own object from startElement.
				nowProfile = null;
			} else if(localName.equalsIgnoreCase("deviceid")) {
				nowProfile.setDeviceId(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("devicestatus")) {
				nowProfile.setDeviceStatus(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("devicename")) {
				nowProfile.setDeviceName(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("deviceservice")) {
				nowProfile.setDeviceService(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("devicenat")) {
				nowProfile.setDeviceNat(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("devicedesc")) {
				nowProfile.setDeviceDesc(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("deviceip")) {
				nowProfile.setDeviceIp(builder.toString().trim());
			}
		} else {
			if(localName.equalsIgnoreCase("status")) {
				// Status must be a decimal int; other text throws NumberFormatException.
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("time")) {
				response.setLogmessage(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("deviceticketexpiretime")) {
				response.setDeviceTicketExpTime(builder.toString().trim());
			}
		}
		
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if(localName.equalsIgnoreCase("profile")) {
			isProfile = true;
			nowProfile = new Profile(); 
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
