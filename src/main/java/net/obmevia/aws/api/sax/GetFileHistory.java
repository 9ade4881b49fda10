package net.obmevia.aws.api.sax;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetFileHistoryResponse;
import net.obmevia.aws.api.entity.HistoryFileInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for file-history replies: one HistoryFileInfo per file element, in document order.
 */
public class GetFileHistory extends BaseSaxHandler {
	private GetFileHistoryResponse response = new GetFileHistoryResponse();
	boolean isFile = false;
	HistoryFileInfo fi;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (isFile) {
			if (localName.equalsIgnoreCase("file")) {
				response.getFilehistory().add(fi);
				isFile = false;
			} else if (localName.equalsIgnoreCase("version")) {
				fi.setVersion(Integer.parseInt(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("size")) {
				fi.setSize(Long.parseLong(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("createdtime")) {
				fi.setCreatedtime(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("contributor")) {
				fi.setContributor(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("contributornickname")) {
				fi.setContributorNickname(builder.toString().trim());
			} else if (localName.equalsIgnoreCase("isprivacyrisk")) {
				fi.setPrivacyRisk("1".equals(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase("isprivacysuspect")) {
				fi.setPrivacySuspect("1".equals(builder.toString().trim()));
			}
		} else if (localName.equalsIgnoreCase("status")) {
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("logmessage")) {
			response.setLogmessage(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("scrip")) {
			response.setScrip(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("owner")) {
			response.setOwner(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("ownernickname")) {
			response.setOwnerNickname(builder.toString().trim());
		}
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("file")) {
			fi = new HistoryFileInfo();
			isFile = true;
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
