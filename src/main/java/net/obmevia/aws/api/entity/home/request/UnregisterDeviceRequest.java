/*
 * Builds the unregister XML document that names a device to remove, sent under a customer id and
 * device ticket. The constructor stores the three values, and toXml writes them in order as cusid,
 * deviceticket and unregisterdeviceid inside an unregister root.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class UnregisterDeviceRequest implements BaseApiRequest {
    HomeApiConst homeConst;
    String unregisterDeviceId;

    public UnregisterDeviceRequest(String pCusId, String pDeviceTicket, String pUnregisterDeviceId) {
        // Only cusid and deviceTicket are set on the HomeApiConst, and toXml reads only those two,
        // so no deviceid element is written.
        homeConst = new HomeApiConst();
        homeConst.cusid = pCusId;
        homeConst.deviceTicket = pDeviceTicket;
        unregisterDeviceId = pUnregisterDeviceId;
    }

    @Override
    public String toXml() {
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "unregister");
            xs.startTag("", "cusid");
            xs.text(homeConst.cusid);
            xs.endTag("", "cusid");
            xs.startTag("", "deviceticket");
            xs.text(homeConst.deviceTicket);
            xs.endTag("", "deviceticket");
            xs.startTag("", "unregisterdeviceid");
            // The device being removed is passed as its own element, separate from the identity
            // values held in the HomeApiConst.
            xs.text(unregisterDeviceId);
            xs.endTag("", "unregisterdeviceid");
            xs.endTag("", "unregister");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
