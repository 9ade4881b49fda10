/*
 * The constructors fix the values, and toXml writes them as a restore document; unlike the copy
 * and move requests, it carries no scrip.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * File counterpart of FolderRestoreRequest: brings files back from the recycle bin, to where they
 * were or under parent.
 */
public class FileRestoreRequest {
	private String token;
	private String userId;
	private String parentId;
	private List<String> fileId;

	public FileRestoreRequest(String userId, String token, List<String> fileId) {
		// Passes a null parent, which toXml leaves out.
		this(userId, token, null, fileId);
	}

	public FileRestoreRequest(String userId, String token, String parentId, List<String> fileId) {
		this.userId = userId;
		this.token = token;
		this.parentId = parentId;
		this.fileId = fileId;
	}

	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "restore");
			serializer.startTag("", "token");
			serializer.text(token);
			serializer.endTag("", "token");
			serializer.startTag("", "userid");
			serializer.text(userId);
			serializer.endTag("", "userid");
			// Both null and the empty string count as no parent, so neither writes a parent
			// element.
			if (parentId != null && !parentId.equals("")) {
				serializer.startTag("", "parent");
				serializer.text(parentId);
				serializer.endTag("", "parent");
			}
			// One fileid element per id, in list order; an empty list writes none, and a null list
			// throws NullPointerException, which the catch turns into a RuntimeException.
			for (String id : fileId) {
				serializer.startTag("", "fileid");
				serializer.text(id);
				serializer.endTag("", "fileid");
			}
			serializer.endTag("", "restore");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
