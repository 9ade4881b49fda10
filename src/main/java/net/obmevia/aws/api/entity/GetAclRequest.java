/*
 * Builds the XML body of a get-ACL request. It reuses the token, user id, scrip, folder flag and
 * entry id fields inherited from the advanced share-code request and adds a client set and an
 * inherited-privilege value. toXml is overridden to write a getacl root in place of the parent's
 * element, with the inherited fields first in the parent's order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GetAclRequest extends GetAdvancedSharecodeRequest {
	protected String clientset;
	protected int inHeritedPrivilege = 0;

	/**
	 * The parent constructor stamps scrip with the current millisecond count before the two extra
	 * fields are assigned.
	 */
	public GetAclRequest(String _token, String _userid, boolean _isFolder,
			String _entryid, String _clientSet, int _inHeritedPrivilege) {
		super(_token, _userid, _isFolder, _entryid);

		this.clientset = _clientSet;

		this.inHeritedPrivilege = _inHeritedPrivilege;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "getacl");

			serializer.startTag("", "token");
			serializer.text(_token);
			serializer.endTag("", "token");

			serializer.startTag("", "scrip");
			serializer.text(_scrip);
			serializer.endTag("", "scrip");

			serializer.startTag("", "userid");
			serializer.text(_userid);
			serializer.endTag("", "userid");

			serializer.startTag("", "isfolder");
			serializer.text(_isFolder ? "1" : "0");
			serializer.endTag("", "isfolder");

			serializer.startTag("", "entryid");
			serializer.text(_entryid);
			serializer.endTag("", "entryid");

			// clientset is optional and is skipped when null. inheritedprivilege is always written
			// as a decimal string.
			if (clientset != null) {
				serializer.startTag("", "clientset");
				serializer.text(this.clientset);
				serializer.endTag("", "clientset");
			}

			serializer.startTag("", "inheritedprivilege");
			serializer.text(String.valueOf(this.inHeritedPrivilege));
			serializer.endTag("", "inheritedprivilege");

			serializer.endTag("", "getacl");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
