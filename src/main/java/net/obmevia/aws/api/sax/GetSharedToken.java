/*
 * Fills a GetSharedTokenResponse as each end tag closes, using the tag's trimmed text. For info,
 * file, web and mail relays and search servers, the single field holds the last value seen. rss,
 * content, media and job relays are never added to the relay list, so only their last value
 * survives.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetSharedTokenResponse;

import org.xml.sax.SAXException;

/**
 * Reads the token and the relay addresses of a shared-token reply. Info, file, web, mail and
 * search relays are also collected in the relay list, so repeated elements are all kept there.
 */
public class GetSharedToken extends BaseSaxHandler {
	GetSharedTokenResponse response = new GetSharedTokenResponse();

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Read once up front because every branch needs the same trimmed text; e.g. filerelay tags
		// " r1 " then "r2" leave filerelay "r2" and the file relay list [r1, r2].
		String text = builder.toString().trim();
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(text));
		} else if (localName.equalsIgnoreCase("token")) {
			response.setToken(text);
		} else if (localName.equalsIgnoreCase("inforelay")) {
			response.setInforelay(text);
			response.getRelayList().getInfoRelays().add(text);
		} else if (localName.equalsIgnoreCase("filerelay")) {
			response.setFilerelay(text);
			response.getRelayList().getFileRelays().add(text);
		} else if (localName.equalsIgnoreCase("webrelay")) {
			response.setWebrelay(text);
			response.getRelayList().getWebRelays().add(text);
		} else if (localName.equalsIgnoreCase("mailrelay")) {
			response.setMailRelay(text);
			response.getRelayList().getMailRelays().add(text);
		} else if (localName.equalsIgnoreCase("searchserver")) {
			response.setSearchserver(text);
			response.getRelayList().getSearchServers().add(text);
		} else if (localName.equalsIgnoreCase("rssrelay")) {
			response.setRssrelay(text);
		} else if (localName.equalsIgnoreCase("contentrelay")) {
			response.setContentrelay(text);
		} else if (localName.equalsIgnoreCase("mediarelay")) {
			response.setMediarelay(text);
		} else if (localName.equalsIgnoreCase("jobrelay")) {
			response.setJobRelay(text);
		}
		// Cleared for every tag, matched or not.
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
