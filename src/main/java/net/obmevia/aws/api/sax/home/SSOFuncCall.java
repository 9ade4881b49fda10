/*
 * Fills an SSOFuncCallResponse from SAX events without tracking nesting. Status and time go to the
 * response wherever they appear, and the four Result elements fill the SSOResult opened by the
 * latest sso_result start tag, whose end tag attaches it. Tag names match case-insensitively, and
 * each end tag clears the text buffer.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.home.response.SSOFuncCallResponse;
import net.obmevia.aws.api.entity.model.home.SSOResult;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SSOFuncCall extends BaseSaxHandler {
	SSOFuncCallResponse response = new SSOFuncCallResponse();
	SSOResult result;
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		if(localName.equalsIgnoreCase("status")) {
			// Status text must parse as an int, or NumberFormatException is thrown.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("time")) {
			response.setLogmessage(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("ResultCode")) {
			// Result elements rely on an sso_result start tag having come first, because result is
			// null before it.
			result.resultCode = builder.toString().trim();
		} else if(localName.equalsIgnoreCase("ResultDesc")) {
			result.resultDesc = builder.toString().trim();
		} else if(localName.equalsIgnoreCase("ResultDataType")) {
			result.resultDataType = builder.toString().trim();
		} else if(localName.equalsIgnoreCase("ResultData")) {
			result.resultData = builder.toString().trim();
		} else if(localName.equalsIgnoreCase("sso_result")) {
			response.setSsoResult(result);
		}
		
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if(localName.equalsIgnoreCase("sso_result")) {
			result = new SSOResult();
		}
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
