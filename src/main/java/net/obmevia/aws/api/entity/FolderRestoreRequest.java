/*
 * Builds the <restore> XML request from a token, a user id, an optional parent id and a list of
 * folder ids, writing one <folderid> element per list entry.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class FolderRestoreRequest {
	private String token;
	private String userId;
	private String parentId;
	private List<String> folderId;

	/**
	 * Takes the user id before the token and leaves parentId null, so toXml omits the <parent>
	 * element.
	 */
	public FolderRestoreRequest(String userId, String token,
			List<String> folderId) {
		this.token = token;
		this.userId = userId;
		this.folderId = folderId;
	}

	public FolderRestoreRequest(String userId, String token, String parentId,
			List<String> folderId) {
		this.userId = userId;
		this.token = token;
		this.parentId = parentId;
		this.folderId = folderId;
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

			// A null or empty parent id both skip the element instead of sending it empty.
			if (parentId != null && !parentId.equals("")) {
				serializer.startTag("", "parent");
				serializer.text(parentId);
				serializer.endTag("", "parent");
			}

			// Entries are written in list order with duplicates kept. An empty list yields no
			// <folderid> elements, and a null list throws NullPointerException, which the catch
			// rewraps.
			for (String id : folderId) {
				serializer.startTag("", "folderid");
				serializer.text(id);
				serializer.endTag("", "folderid");
			}

			serializer.endTag("", "restore");
			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
