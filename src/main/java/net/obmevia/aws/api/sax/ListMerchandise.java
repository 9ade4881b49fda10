/*
 * Builds a ListMerchandiseResponse from SAX callbacks. A merchandise element becomes a
 * Merchandise, and a merchandisetrait element inside it becomes a MerchandiseTrait. endElement
 * sends tags to the open trait first and to the merchandise otherwise. A closed trait joins its
 * merchandise's trait list, and a closed merchandise joins the response list.
 */
package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListMerchandiseResponse;
import net.obmevia.aws.api.entity.Merchandise;
import net.obmevia.aws.api.entity.MerchandiseTrait;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListMerchandise extends BaseSaxHandler {
	/**
	 * The Merchandise being filled; replaced at each merchandise start tag.
	 */
	Merchandise merchandise;
	/**
	 * The trait being filled; added to merchandise when merchandisetrait closes.
	 */
	MerchandiseTrait merchandiseTrait;
	/**
	 * One response object collects every merchandise across all callbacks.
	 */
	final ListMerchandiseResponse response = new ListMerchandiseResponse();
	boolean isMerchandise = false;
	boolean isMerchandiseTrait = false;
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if(isMerchandise) {
			// The merchandise end tag is checked before trait mode.
			if(localName.equalsIgnoreCase("merchandise")) {
				response.getMerchandise().add(merchandise);
				isMerchandise = false;
			}  else if (isMerchandiseTrait) {
				if(localName.equalsIgnoreCase("merchandisetrait")) {
					merchandise.getMerchandiseTraitList().add(merchandiseTrait);
					isMerchandiseTrait = false;
				} else if(localName.equalsIgnoreCase("name")) {
					merchandiseTrait.name = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("type")) {
					merchandiseTrait.type = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("displayname")) {
					merchandiseTrait.displayname = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("quantity")) {
					merchandiseTrait.quantity = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("unit")) {
					merchandiseTrait.unit= builder.toString().trim();
				} else if (localName.equalsIgnoreCase("begintime")) {
					merchandiseTrait.begintime = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("endtime")) {
					merchandiseTrait.endtime = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("traitid")) {
					merchandiseTrait.traitid = builder.toString().trim();
				} else if (localName.equalsIgnoreCase("remark")) {
					merchandiseTrait.remark = builder.toString().trim();
				}
			} else if(localName.equalsIgnoreCase("displayname")) {
				merchandise.setDisplayname(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("name")) {
				merchandise.setName(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("type")) {
				merchandise.setType(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("value")) {
				merchandise.setValue(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("unit")) {
				merchandise.setUnit(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("duration")) {
				merchandise.setDuration(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("begintime")) {
				merchandise.setBegintime(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("endtime")) {
				merchandise.setEndtime(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("merchandisestatus")) {
				merchandise.setMerchandisestatus(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("remark")) {
				merchandise.setRemark(builder.toString().trim());
			}
		} else if(localName.equals("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		}
		// Resets the buffer so that each element's text starts empty.
		builder.setLength(0);
	}
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A merchandisetrait start tag raises trait mode even outside a merchandise, but its
		// fields are applied only while isMerchandise is true.
		if(localName.equalsIgnoreCase("merchandise")) {
			merchandise = new Merchandise();
			isMerchandise = true;
		} else if (localName.equalsIgnoreCase("merchandisetrait")) {
			merchandiseTrait = new MerchandiseTrait();
			isMerchandiseTrait = true;
		}
	}
	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
