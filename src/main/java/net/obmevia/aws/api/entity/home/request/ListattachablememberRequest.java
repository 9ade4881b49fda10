/*
 * Serializes the user id, access code and time, in that order, as text elements under the root
 * aaa. The time arrives already formatted as a string, so this class reads no clock of its own.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the members of the attachable area that accessCode opens, sending userid and time with
 * it.
 */
public class ListattachablememberRequest implements BaseApiRequest {
    String userid;
    String accessCode;
    String time;

    /**
     * Fields are stored unchanged, and the argument order matches the element order in the output.
     */
    public ListattachablememberRequest(String pUserid, String pAccessCode, String pTime) {
        userid = pUserid;
        accessCode = pAccessCode;
        time = pTime;
    }

    @Override
    public String toXml() {
        // Any serializer failure throws before the return. This initial value is therefore
        // replaced by the full document whenever the method returns normally.
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "aaa");
            xs.startTag("", "userid");
            xs.text(userid);
            xs.endTag("", "userid");
            xs.startTag("", "accesscode");
            xs.text(accessCode);
            xs.endTag("", "accesscode");
            xs.startTag("", "time");
            xs.text(time);
            xs.endTag("", "time");
            xs.endTag("", "aaa");
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
