/*
 * Serializes a share-code change to XML through a template. toXml writes the common fields in a
 * fixed order and then calls writeMembers, which a subclass overrides to supply its own member
 * elements. root names the outer element, so a subclass can rename it. Flags go out as 1 or 0, and
 * numbers as decimal text.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Sets or clears the share code of one entry, with its password, its validity in days and the
 * users it is addressed to (none: anyone with the code).
 */
public class SetAdvancedShareCodeRequest {
	/**
	 * Read only when toXml runs, so a subclass constructor may reassign it after super() returns.
	 */
	protected String root = "setadvancedsharecode";
	protected String token;
	protected String userid;
	protected boolean isFolder;
	protected String entryId;
	protected boolean clearShare;
	protected boolean clearPassword;
	protected boolean clearValidityDuration;
	protected String password;
	protected String validityDuration;
	protected boolean isGroupWare;
	protected ArrayList<String> shareForUserId;
	protected long folderQuota;
	/**
	 * Stamped once with the construction time in milliseconds, as decimal text. A request built
	 * once and serialized twice therefore sends the same value both times.
	 */
	protected String scrip = String.valueOf(System.currentTimeMillis());

	public SetAdvancedShareCodeRequest(String token, String userid, boolean isFolder, String entryId,
			boolean clearShare, boolean clearPassword, boolean clearValidityDuration, String password,
			String validityDuration, boolean isGroupWare, ArrayList<String> shareForUserId, long folderQuota) {
		this.token = token;
		this.userid = userid;
		this.isFolder = isFolder;
		this.entryId = entryId;
		this.clearShare = clearShare;
		this.clearPassword = clearPassword;
		this.clearValidityDuration = clearValidityDuration;
		this.password = password;
		this.validityDuration = validityDuration;
		this.isGroupWare = isGroupWare;
		this.shareForUserId = shareForUserId;
		this.folderQuota = folderQuota;
	}

	/**
	 * password and validityduration are written only when given; the members come from
	 * writeMembers.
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
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("", "scrip");
			serializer.startTag("", "userid");
			serializer.text(userid);
			serializer.endTag("", "userid");
			serializer.startTag("", "isfolder");
			// Booleans are encoded as 1 for true and 0 for false. For example, isFolder true
			// writes the text 1 inside isfolder.
			serializer.text(isFolder ? "1" : "0");
			serializer.endTag("", "isfolder");
			serializer.startTag("", "entryid");
			serializer.text(entryId);
			serializer.endTag("", "entryid");
			serializer.startTag("", "clearshare");
			serializer.text(clearShare ? "1" : "0");
			serializer.endTag("", "clearshare");
			serializer.startTag("", "clearpassword");
			serializer.text(clearPassword ? "1" : "0");
			serializer.endTag("", "clearpassword");
			serializer.startTag("", "clearvalidityduration");
			serializer.text(clearValidityDuration ? "1" : "0");
			serializer.endTag("", "clearvalidityduration");
			// A null value leaves the element out instead of writing an empty one. The clear flags
			// above are sent in every case.
			if (password != null) {
				serializer.startTag("", "password");
				serializer.text(password);
				serializer.endTag("", "password");
			}
			if (validityDuration != null) {
				serializer.startTag("", "validityduration");
				serializer.text(validityDuration);
				serializer.endTag("", "validityduration");
			}
			serializer.startTag("", "isgroupware");
			serializer.text(isGroupWare ? "1" : "0");
			serializer.endTag("", "isgroupware");
			serializer.startTag("", "folderquota");
			// folderQuota is a long, so String.valueOf prints its full decimal value without
			// truncation, for example 5368709120.
			serializer.text(String.valueOf(folderQuota));
			serializer.endTag("", "folderquota");
			// Member elements go after folderquota and before the closing root tag. An override
			// must write only complete child elements and leave the root open, or the endTag that
			// follows would not match.
			writeMembers(serializer);
			serializer.endTag("", root);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Also catches checked errors thrown by an override of writeMembers and wraps them in
			// a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * One shareforuserid element per user; a null list writes none.
	 */
	protected void writeMembers(XmlSerializer serializer) throws IOException {
		if (shareForUserId != null) {
			for (String user : shareForUserId) {
				serializer.startTag("", "shareforuserid");
				serializer.text(user);
				serializer.endTag("", "shareforuserid");
			}
		}
	}
}
