/*
 * Reads a single attachable area from SAX callbacks. An attachablearea start tag creates an
 * AttachableArea. Its child tags fill that area's public fields with trimmed text, and the closing
 * tag sets it on the response. A status outside the area becomes the response status.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.model.AttachableArea;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListAttachableArea extends BaseSaxHandler {
	/**
	 * The area being filled. It is stored on the response only at its closing tag.
	 */
	AttachableArea useArea;
	ListAttachableAreaResponse response = new ListAttachableAreaResponse();
	boolean isAttachArea = false;

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (isAttachArea) {
			// Each closing tag calls setAttachableArea, so with two areas in the stream the second
			// one replaces the first.
			if (localName.equalsIgnoreCase("attachablearea")) {
				isAttachArea = false;
				response.setAttachableArea(useArea);
			} else if(localName.equalsIgnoreCase("owneruserid")) {
				useArea.ownerUserId = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("areaguid")) {
				useArea.areaGuid = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("attachableareaname")) {
				useArea.attachableAreaName = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("attachableareaid")) {
				useArea.attachableAreaId = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("devicemanagerhost")) { 
				useArea.deviceManagerHost = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("accesscode")) {
				useArea.accessCode = builder.toString().trim();
			} 
		} else if (localName.equalsIgnoreCase("status")) {
			// Empty or non-numeric status text throws NumberFormatException.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} 
		// Clears the text so that each element is read from an empty buffer.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("attachablearea")) {
			isAttachArea = true;
			useArea = new AttachableArea();
		} 
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}



}
