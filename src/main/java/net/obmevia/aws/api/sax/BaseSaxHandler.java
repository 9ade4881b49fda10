/*
 * Shared base of the reply parsers: for XML replies, characters appends text to builder for
 * subclasses to read in their end-tag handlers, and for JSON replies parseJson does nothing unless
 * a subclass overrides it; either way getResponse returns the filled response.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of every reply parser. The text of the current element collects in builder; subclasses
 * read it at each end tag and clear it. Parsers of JSON replies override parseJson instead.
 */
public abstract class BaseSaxHandler extends DefaultHandler {

	/**
	 * One buffer for the whole document, so each subclass must clear it at every end tag.
	 */
	protected StringBuilder builder = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks, so they are appended, not
		// replaced.
		builder.append(ch, start, length);
	}

	/**
	 * Called with the whole reply body when the call answers in JSON.
	 */
	public void parseJson(String json) throws JSONException {
	}

	public abstract ApiResponse getResponse();
}
