/*
 * Builds the XML body of a registration call from the fields of a HomeApiRegConfig handed to the
 * constructor. The config is held by reference and read only when toXml runs, so changes made to
 * it after construction show up in the output. toXml writes one registration root holding a fixed
 * sequence of child elements, each carrying one config string as text, and returns the finished
 * document as a string.
 */
package net.obmevia.aws.api.entity.home.request;

import android.util.Xml;

import java.io.StringWriter;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.HomeApiRegConfig;

import org.xmlpull.v1.XmlSerializer;

public class RegistrationRequest implements BaseApiRequest {
    /**
     * Stored as the caller's own object, not a copy; toXml reads it field by field each time it is
     * called.
     */
    HomeApiRegConfig config;

    public RegistrationRequest(HomeApiRegConfig pConfig) {
        config = pConfig;
    }

    @Override
    public String toXml() {
        // The empty starting value is never returned: the success path replaces it, and every
        // failure path throws.
        String rXmlData = "";
        XmlSerializer xs = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xs.setOutput(writer);
            // Writes the XML declaration with UTF-8 as the encoding and standalone set to yes,
            // before any element.
            xs.startDocument("UTF-8", true);
            // An empty namespace string keeps every element out of any namespace, so the names
            // appear bare; the children come out in exactly the order of these calls.
            xs.startTag("", "registration");
            xs.startTag("", "userid");
            // text escapes markup characters, so a value containing < or & stays character data
            // instead of breaking the document structure.
            xs.text(config.userId);
            xs.endTag("", "userid");
            xs.startTag("", "passwd");
            xs.text(config.pwd);
            xs.endTag("", "passwd");
            xs.startTag("", "firstname");
            xs.text(config.firstName);
            xs.endTag("", "firstname");
            xs.startTag("", "lastname");
            xs.text(config.lastName);
            xs.endTag("", "lastname");
            xs.startTag("", "nickname");
            xs.text(config.nickName);
            xs.endTag("", "nickname");
            xs.startTag("", "gender");
            xs.text(config.gender);
            xs.endTag("", "gender");
            xs.startTag("", "birthday");
            xs.text(config.birthday);
            xs.endTag("", "birthday");
            xs.startTag("", "address1");
            xs.text(config.address1);
            xs.endTag("", "address1");
            xs.startTag("", "address2");
            xs.text(config.address2);
            xs.endTag("", "address2");
            xs.startTag("", "city");
            xs.text(config.city);
            xs.endTag("", "city");
            xs.startTag("", "state");
            xs.text(config.state);
            xs.endTag("", "state");
            xs.startTag("", "zipcode");
            xs.text(config.zipCode);
            xs.endTag("", "zipcode");
            xs.startTag("", "countrycode");
            xs.text(config.countryCode);
            xs.endTag("", "countrycode");
            xs.startTag("", "homevoice");
            xs.text(config.homeVoice);
            xs.endTag("", "homevoice");
            xs.startTag("", "education");
            xs.text(config.education);
            xs.endTag("", "education");
            xs.startTag("", "professional");
            xs.text(config.professional);
            xs.endTag("", "professional");
            xs.startTag("", "email");
            xs.text(config.email);
            xs.endTag("", "email");
            xs.startTag("", "mobile");
            xs.text(config.mobile);
            xs.endTag("", "mobile");
            // The element is spelled subcribenews. XML names are matched exactly,
            // so a respelled element is a different element to any reader.
            xs.startTag("", "subcribenews");
            xs.text(config.subscribeNews);
            xs.endTag("", "subcribenews");
            xs.startTag("", "ssoflag");
            xs.text(config.ssoFlag);
            xs.endTag("", "ssoflag");
            xs.startTag("", "language");
            xs.text(config.language);
            xs.endTag("", "language");
            xs.startTag("", "experiencevalue");
            xs.text(config.expValue);
            xs.endTag("", "experiencevalue");
            xs.startTag("", "cashvalue");
            xs.text(config.cashValue);
            xs.endTag("", "cashvalue");
            xs.endTag("", "registration");
            // endDocument closes anything still open and flushes the serializer, so the writer
            // holds the whole document only after this call.
            xs.endDocument();
            rXmlData = writer.toString();
        } catch (Exception e) {
            // Any serializer or I/O failure is rethrown unchecked, so callers get either the full
            // XML or an exception, never a partial string.
            throw new RuntimeException(e);
        }
        return rXmlData;
    }
}
