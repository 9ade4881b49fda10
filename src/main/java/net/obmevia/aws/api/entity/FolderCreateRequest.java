/*
 * Builds the XML body of a folder create call with Android's XmlSerializer. The create root holds
 * token, scrip, userid, parent, the encoded display, an optional attribute block and an
 * isgroupaware flag, always in that order. All values come from the constructor, and toXml only
 * reads them, so repeated calls on one object give the same text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import com.zallenor.utils.codec.Base64;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Creates a folder named display under parent. The name travels Base64-encoded (UTF-8), like every
 * display the relay returns.
 */
public class FolderCreateRequest {
	private String userid;
	private String token;
	private String parent;
	private String display;
	private Attribute attr;
	private boolean isGroupAware;
	/**
	 * The current time in milliseconds as decimal text, taken once when the object is built, so
	 * every toXml call on this object writes the same scrip.
	 */
	private String scrip = String.valueOf(System.currentTimeMillis());

	public FolderCreateRequest(String userid, String token, String parent, String display, Attribute attr,
			boolean isGroupAware) {
		this.userid = userid;
		this.token = token;
		this.parent = parent;
		this.display = display;
		this.attr = attr;
		this.isGroupAware = isGroupAware;
	}

	/**
	 * The attribute element is written only for a non-null attr, and holds only its set times.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "create");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "parent");
			serializer.text(parent);
			serializer.endTag("", "parent");
			serializer.startTag("", "display");
			serializer.text(Base64.encodeToBase64String(display, "UTF-8"));
			serializer.endTag("", "display");
			// Each of the three times is written only when non-null, so an attr with no times set
			// still gives an empty attribute element.
			if (attr != null) {
				serializer.startTag("", "attribute");
				if (attr.getCreationtime() != null) {
					serializer.startTag("", "creationtime");
					serializer.text(attr.getCreationtime());
					serializer.endTag("", "creationtime");
				}
				if (attr.getLastaccesstime() != null) {
					serializer.startTag("", "lastaccesstime");
					serializer.text(attr.getLastaccesstime());
					serializer.endTag("", "lastaccesstime");
				}
				if (attr.getLastwritetime() != null) {
					serializer.startTag("", "lastwritetime");
					serializer.text(attr.getLastwritetime());
					serializer.endTag("", "lastwritetime");
				}
				serializer.endTag("", "attribute");
			}
			serializer.startTag("", "isgroupaware");
			// The boolean goes out as "1" or "0", not as true or false.
			serializer.text(isGroupAware ? "1" : "0");
			serializer.endTag("", "isgroupaware");
			serializer.endTag("", "create");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
