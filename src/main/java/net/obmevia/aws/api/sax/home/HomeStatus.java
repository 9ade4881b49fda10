/*
 * endElement handles status and time itself and hands every other element's trimmed text to read,
 * which subclasses override to fill the response they passed to the constructor.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.xml.sax.SAXException;

/**
 * Reads the status of a home-cloud reply, and its time as the log message, into the response a
 * subclass gives.
 */
public abstract class HomeStatus extends BaseSaxHandler {
	private ApiResponse response;

	protected HomeStatus(ApiResponse response) {
		this.response = response;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("time")) {
			response.setLogmessage(builder.toString().trim());
		} else {
			// read also receives enclosing elements, such as the root, with their trimmed text, so
			// overrides must match on names; status and time never reach it.
			read(localName, builder.toString().trim());
		}
		builder.setLength(0);
	}

	/**
	 * Takes the text of any other element; the replies that carry values read them here.
	 */
	protected void read(String localName, String text) {
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
