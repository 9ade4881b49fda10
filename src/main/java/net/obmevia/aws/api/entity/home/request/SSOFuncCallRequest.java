/*
 * Wraps one remote function call in an SSOFuncCall XML document. The caller's customer id, device
 * id and device ticket go into a HomeApiConst, while the function id and its parameters are kept
 * in their own fields. toXml writes all five values as child elements in a fixed order.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class SSOFuncCallRequest implements BaseApiRequest {
    HomeApiConst homeConst;
    String apiId;
    String paraJson;

    public SSOFuncCallRequest(String pCusId, String pDeviceId, String pDeviceTicket, String pApiId, String pParaJson) {
        // Each request builds its own HomeApiConst, so the identity values of one request do not
        // leak into another.
        homeConst = new HomeApiConst();
        homeConst.cusid = pCusId;
        homeConst.deviceId = pDeviceId;
        homeConst.deviceTicket = pDeviceTicket;
        apiId = pApiId;
        paraJson = pParaJson;
    }

    @Override
    public String toXml() {
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "SSOFuncCall");
            xs.startTag("", "cusid");
            xs.text(homeConst.cusid);
            xs.endTag("", "cusid");
            xs.startTag("", "deviceid");
            xs.text(homeConst.deviceId);
            xs.endTag("", "deviceid");
            xs.startTag("", "deviceticket");
            xs.text(homeConst.deviceTicket);
            xs.endTag("", "deviceticket");
            xs.startTag("", "apiid");
            xs.text(apiId);
            xs.endTag("", "apiid");
            xs.startTag("", "parajson");
            // The parameter JSON is written as escaped text and is not parsed, so the receiver
            // gets the JSON back as a plain string once it reads this element.
            xs.text(paraJson);
            xs.endTag("", "parajson");
            xs.endTag("", "SSOFuncCall");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
