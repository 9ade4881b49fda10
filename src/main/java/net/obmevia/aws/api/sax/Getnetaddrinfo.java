/*
 * Reads status and one addressinfo block: startElement creates an Addressinfo when the block
 * opens, ip and countrycode end tags fill it, and the block's end tag attaches it to the response.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.Addressinfo;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetnetaddrinfoResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the status and the addressinfo block.
 */
public class Getnetaddrinfo extends BaseSaxHandler {
	private GetnetaddrinfoResponse response = new GetnetaddrinfoResponse();
	private Addressinfo info;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("addressinfo")) {
			info = new Addressinfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (info != null && localName.equalsIgnoreCase("ip")) {
			info.setIp(builder.toString().trim());
		} else if (info != null && localName.equalsIgnoreCase("countrycode")) {
			info.setCountrycode(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("addressinfo")) {
			// With several addressinfo blocks, each start replaces info, so the response ends with
			// the last block.
			response.setAddressinfo(info);
		}
		builder.setLength(0);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
