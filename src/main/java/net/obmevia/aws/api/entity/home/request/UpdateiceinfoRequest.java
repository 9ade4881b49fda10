/*
 * Builds an updateiceinfo XML document that carries the iceinfo string for a device identified by
 * customer id, device id and device ticket. The constructor stores the four values, and toXml
 * writes them as four child elements in that order under the updateiceinfo root.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class UpdateiceinfoRequest implements BaseApiRequest {

	HomeApiConst homeConst;
	String iceinfo;

	public UpdateiceinfoRequest(String pCusId, String pDeviceId,
			String pDeviceTicket,String pIceinfo) {
		
		homeConst = new HomeApiConst();
		homeConst.cusid = pCusId;
		homeConst.deviceId = pDeviceId;
		homeConst.deviceTicket = pDeviceTicket;
		iceinfo = pIceinfo;
	}

	@Override
	public String toXml() {
		String rXmlData = "";
		XmlSerializer xs = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	      
	    try{
	    	xs.setOutput(writer);
	    	xs.startDocument("UTF-8", true);
      
	    	xs.startTag("", "updateiceinfo");
	    	xs.startTag("", "cusid");
	    	xs.text(homeConst.cusid);
		    xs.endTag("", "cusid");
	    	xs.startTag("", "deviceid");
		    xs.text(homeConst.deviceId);
	        xs.endTag("", "deviceid");
	        xs.startTag("", "deviceticket");
		    xs.text(homeConst.deviceTicket);
	        xs.endTag("", "deviceticket");
	        xs.startTag("", "iceinfo");
		    // The iceinfo value is written as escaped text, so any markup characters inside it
		    // stay data rather than structure.
		    xs.text(iceinfo);
	        xs.endTag("", "iceinfo");
	       
	        xs.endTag("", "updateiceinfo");
	        xs.endDocument();
	    		    	
	    	rXmlData = writer.toString();
	    }catch (Exception e)
	    {
	       // Serializer errors come out wrapped in an unchecked RuntimeException, so the caller
	       // never receives a partly built string.
	       throw new RuntimeException(e); 
	    }
	    return rXmlData;
	}

}
