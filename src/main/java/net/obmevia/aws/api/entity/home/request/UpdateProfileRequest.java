/*
 * Builds an updateprofile XML document that changes a device's stored profile. The constructor
 * splits its nine arguments: the identity values and the permission go into a HomeApiConst, while
 * name, service, status, NAT and description go into a Profile through its setters. toXml writes
 * the identity elements first, then a nested profile element whose children are read back through
 * the Profile getters, with the permission slotted in from the HomeApiConst.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiConst;
import net.obmevia.aws.api.entity.model.home.Profile;

import org.xmlpull.v1.XmlSerializer;

public class UpdateProfileRequest implements BaseApiRequest {
    HomeApiConst homeConst;
    Profile profile;

    public UpdateProfileRequest(String pCusId, String pDeviceId, String pDeviceTicket, String pDeviceName, String pDeviceService, String pDeviceStatus, String pPermission, String pDeviceNat, String pDeviceDesc) {
        homeConst = new HomeApiConst();
        homeConst.cusid = pCusId;
        homeConst.deviceId = pDeviceId;
        homeConst.deviceTicket = pDeviceTicket;
        homeConst.permission = pPermission;
        // The five profile values are passed through Profile setters here and read back through
        // its getters in toXml, so the output depends on what those accessors store and return.
        profile = new Profile();
        profile.setDeviceName(pDeviceName);
        profile.setDeviceService(pDeviceService);
        profile.setDeviceStatus(pDeviceStatus);
        profile.setDeviceNat(pDeviceNat);
        profile.setDeviceDesc(pDeviceDesc);
    }

    @Override
    public String toXml() {
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "updateprofile");
            xs.startTag("", "cusid");
            xs.text(homeConst.cusid);
            xs.endTag("", "cusid");
            xs.startTag("", "deviceid");
            xs.text(homeConst.deviceId);
            xs.endTag("", "deviceid");
            xs.startTag("", "deviceticket");
            xs.text(homeConst.deviceTicket);
            xs.endTag("", "deviceticket");
            // Everything up to the matching endTag below is nested inside profile; the inner tags
            // must be closed before profile is closed.
            xs.startTag("", "profile");
            xs.startTag("", "devicename");
            xs.text(profile.getDeviceName());
            xs.endTag("", "devicename");
            xs.startTag("", "deviceservice");
            xs.text(profile.getDeviceService());
            xs.endTag("", "deviceservice");
            xs.startTag("", "devicestatus");
            xs.text(profile.getDeviceStatus());
            xs.endTag("", "devicestatus");
            // Permission lives in the HomeApiConst, not the Profile, yet it is emitted inside
            // profile between devicestatus and devicenat, so moving this block would change the
            // document layout.
            xs.startTag("", "permission");
            xs.text(homeConst.permission);
            xs.endTag("", "permission");
            xs.startTag("", "devicenat");
            xs.text(profile.getDeviceNat());
            xs.endTag("", "devicenat");
            xs.startTag("", "devicedesc");
            xs.text(profile.getDeviceDesc());
            xs.endTag("", "devicedesc");
            xs.endTag("", "profile");
            xs.endTag("", "updateprofile");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
