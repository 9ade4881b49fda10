/*
 * Builds a small XML body: a root element named by root, holding token, userid and an optional
 * clientset. Subclasses change only root, in their constructors, and toXml reads it at call time,
 * so the subclass value is the one written.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Lists the user's shared entries. The four other list requests send the same body under their own
 * root element.
 */
public class ListAclsRequest {
	/**
	 * Protected and not final so that subclasses can replace it. It must stay a valid element
	 * name, because it is written as both the start tag and the end tag.
	 */
	protected String root = "listacls";
	private String userid;
	private String token;
	private String clientset;

	public ListAclsRequest(String userid, String token, String clientset) {
		this.userid = userid;
		this.token = token;
		this.clientset = clientset;
	}

	/**
	 * clientset is written only when given.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", root);
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			if (clientset != null) {
				serializer.startTag("", "clientset");
				serializer.text(clientset);
				serializer.endTag("", "clientset");
			}
			serializer.endTag("", root);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
