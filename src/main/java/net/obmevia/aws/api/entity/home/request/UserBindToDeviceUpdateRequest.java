/*
 * Builds a userbindtodevice_update XML document that lists the users paired with a device. The
 * identity values go into a HomeApiConst, and the list of user ids is kept by reference, so toXml
 * writes whatever the list holds when it is called.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;

import org.xmlpull.v1.XmlSerializer;

public class UserBindToDeviceUpdateRequest implements BaseApiRequest {
    HomeApiConst homeConst;
    ArrayList<String> userIds;

    public UserBindToDeviceUpdateRequest(String pCusId, String pDeviceId, String pDeviceTicket, ArrayList<String> pArrUserIds) {
        homeConst = new HomeApiConst();
        homeConst.cusid = pCusId;
        homeConst.deviceId = pDeviceId;
        homeConst.deviceTicket = pDeviceTicket;
        // The list is not copied, so entries added or removed by the caller before toXml runs
        // appear in the output.
        userIds = pArrUserIds;
    }

    @Override
    public String toXml() {
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "userbindtodevice_update");
            xs.startTag("", "cusid");
            xs.text(homeConst.cusid);
            xs.endTag("", "cusid");
            xs.startTag("", "deviceid");
            xs.text(homeConst.deviceId);
            xs.endTag("", "deviceid");
            xs.startTag("", "deviceticket");
            xs.text(homeConst.deviceTicket);
            xs.endTag("", "deviceticket");

            // Writes one paireduser_userid element per list entry, in list order. For example,
            // [u1, u2] yields two sibling elements after deviceticket, an empty list yields none,
            // duplicates are written twice, and a null list throws inside the try and is rethrown
            // as a RuntimeException.
            for (int idx = 0; idx < userIds.size(); idx++) {
                xs.startTag("", "paireduser_userid");
                xs.text(userIds.get(idx));
                xs.endTag("", "paireduser_userid");
            }
            xs.endTag("", "userbindtodevice_update");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
