/*
 * Builds a wakeupdevice XML document in which one device, identified by customer id, device id and
 * device ticket, names a target device to wake. The constructor stores the values, and toXml
 * writes them as four children of the wakeupdevice root, in that order.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class WakeupDeviceRequest implements BaseApiRequest {
    HomeApiConst homeConst;
    String toDeviceId;

    public WakeupDeviceRequest(String pCusId, String pDeviceId, String pDeviceTicket, String pToDeviceId) {
        homeConst = new HomeApiConst();
        homeConst.cusid = pCusId;
        homeConst.deviceId = pDeviceId;
        homeConst.deviceTicket = pDeviceTicket;
        // The target id is kept apart from the HomeApiConst, whose deviceId goes into the separate
        // deviceid element.
        toDeviceId = pToDeviceId;
    }

    @Override
    public String toXml() {
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "wakeupdevice");
            xs.startTag("", "cusid");
            xs.text(homeConst.cusid);
            xs.endTag("", "cusid");
            xs.startTag("", "deviceid");
            xs.text(homeConst.deviceId);
            xs.endTag("", "deviceid");
            xs.startTag("", "deviceticket");
            xs.text(homeConst.deviceTicket);
            xs.endTag("", "deviceticket");
            xs.startTag("", "todeviceid");
            xs.text(toDeviceId);
            xs.endTag("", "todeviceid");
            xs.endTag("", "wakeupdevice");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            // Serializer errors surface as an unchecked RuntimeException that wraps the cause, so
            // callers never receive a partly built string.
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
