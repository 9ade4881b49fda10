/*
 * Implements BaseApiRequest by writing a getservicearea document whose only child is the userid.
 * The document is returned as a UTF-8 standalone string.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks which home-cloud service area serves a user.
 */
public class GetServiceAreaRequest implements BaseApiRequest {
    /**
     * Package-private rather than private, so other code in this package can read or change it
     * before toXml runs.
     */
    String userId;

    public GetServiceAreaRequest(String pUserId) {
        userId = pUserId;
    }

    @Override
    public String toXml() {
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            xs.startDocument("UTF-8", true);
            xs.startTag("", "getservicearea");
            xs.startTag("", "userid");
            xs.text(userId);
            xs.endTag("", "userid");
            xs.endTag("", "getservicearea");
            xs.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // Serializer errors propagate as an unchecked RuntimeException carrying the cause.
            throw new RuntimeException(e);
        }
    }
}
