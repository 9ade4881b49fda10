/*
 * Holds one folder's metadata as a mutable bean and renders part of it as a standalone XML
 * document through toXml. Setters fill the fields in any order. toXml then reads them as they
 * stand and writes a fixed sequence of child elements under <folder>. The album, sharing, privacy
 * and contributor fields have accessors only and are not written by toXml.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FolderInfo {
	private String _id;
	private String _display;
	/**
	 * Must be non-null before toXml is called, because toXml calls toXml on it.
	 */
	private Attribute _attribute;
	private boolean _issharing;
	private boolean _isencrypted;
	private boolean _isowner;
	private boolean _isbackup;
	private boolean _isorigdeleted;
	private boolean _ispublic;
	private String _createdtime;
	/**
	 * Kept as an int rather than a boolean and written as its decimal value, so values other than
	 * 0 and 1 pass through unchanged; it starts at 0.
	 */
	private int isgroupaware = 0;

	private String _markid;

	/**
	 * Written by toXml as a decimal string, e.g. 1048576 becomes "1048576".
	 */
	private long _treesize;

	private AlbumInfo _albumInfo;

	// for share with it includes
	private String contributor;
	private String privilege;

	private boolean isprivacyrisk = false;
	private boolean isprivacysuspect;

	private String entityModeContributor;
	private String entityModeTeamMember;

	private String contributornickname;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getDisplay() {
		return _display;
	}

	public void setDisplay(String display) {
		this._display = display;
	}

	public Attribute getAttribute() {
		return _attribute;
	}

	public void setAttribute(Attribute attribute) {
		this._attribute = attribute;
	}

	public boolean getIssharing() {
		return _issharing;
	}

	public void setIssharing(boolean issharing) {
		this._issharing = issharing;
	}

	public boolean getIsencrypted() {
		return _isencrypted;
	}

	public void setIsencrypted(boolean isencrypted) {
		this._isencrypted = isencrypted;
	}

	public boolean getIsowner() {
		return _isowner;
	}

	public void setIsowner(boolean isowner) {
		this._isowner = isowner;
	}

	public boolean getIsbackup() {
		return _isbackup;
	}

	public void setIsbackup(boolean isbackup) {
		this._isbackup = isbackup;
	}

	public boolean getIsorigdeleted() {
		return _isorigdeleted;
	}

	public void setIsorigdeleted(boolean isorigdeleted) {
		this._isorigdeleted = isorigdeleted;
	}

	public boolean getIspublic() {
		return _ispublic;
	}

	public void setIspublic(boolean ispublic) {
		this._ispublic = ispublic;
	}

	public String getCreatedtime() {
		return _createdtime;
	}

	public void setCreatedtime(String createdTime) {
		this._createdtime = createdTime;
	}

	public String getMarkid() {
		return _markid;
	}

	public void setMarkid(String _markid) {
		this._markid = _markid;
	}

	public int getIsgroupaware() {
		return isgroupaware;
	}

	public void setIsgroupaware(int isgroupaware) {
		this.isgroupaware = isgroupaware;
	}

	public AlbumInfo getAlbumInfo() {
		return _albumInfo;
	}

	public void setAlbumInfo(AlbumInfo _albumInfo) {
		this._albumInfo = _albumInfo;
	}

	public long getTreeSize() {
		return _treesize;
	}

	public void setTreeSize(long _treesize) {
		this._treesize = _treesize;
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public boolean getIsprivacyrisk() {
		return isprivacyrisk;
	}

	public void setIsprivacyrisk(boolean isprivacyrisk) {
		this.isprivacyrisk = isprivacyrisk;
	}

	public boolean getIsprivacysuspect() {
		return this.isprivacysuspect;
	}

	public void setIsprivacysuspect(boolean isprivacysuspect) {
		this.isprivacysuspect = isprivacysuspect;
	}

	public String getEntityModeContributor() {
		return entityModeContributor;
	}

	public void setEntityModeContributor(String entityModeContributor) {
		this.entityModeContributor = entityModeContributor;
	}

	public String getEntityModeTeamMember() {
		return entityModeTeamMember;
	}

	public void setEntityModeTeamMember(String entityModeTeamMember) {
		this.entityModeTeamMember = entityModeTeamMember;
	}

	public String getContributornickname() {
		return contributornickname;
	}

	public void setContributornickname(String contributornickname) {
		this.contributornickname = contributornickname;
	}

	/**
	 * Each call builds a fresh serializer writing into an in-memory StringWriter, so it returns an
	 * independent string and leaves the object unchanged. The element order is fixed: id,
	 * treesize, display, attribute, issharing, isencrypted, isowner, isbackup, isorigdeleted,
	 * ispublic, createdtime, isgroupaware, markid.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			// Emits the XML declaration with encoding UTF-8 and standalone set to yes before the
			// root element.
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "folder");

			serializer.startTag("", "id");
			serializer.text(_id);
			serializer.endTag("", "id");

			serializer.startTag("", "treesize");
			serializer.text(String.valueOf(_treesize));
			serializer.endTag("", "treesize");

			serializer.startTag("", "display");
			serializer.text(_display);
			serializer.endTag("", "display");

			serializer.startTag("", "attribute");
			// The nested object's XML string goes through text(), so its markup is escaped as
			// character data inside <attribute> rather than nested as child elements. A null
			// _attribute throws NullPointerException here, and the catch below rewraps it.
			serializer.text(_attribute.toXml());
			serializer.endTag("", "attribute");

			serializer.startTag("", "issharing");
			// Flags are written as "1" for true and "0" for false, and the five flags that follow
			// use the same mapping.
			serializer.text(_issharing ? "1" : "0");
			serializer.endTag("", "issharing");

			serializer.startTag("", "isencrypted");
			serializer.text(_isencrypted ? "1" : "0");
			serializer.endTag("", "isencrypted");

			serializer.startTag("", "isowner");
			serializer.text(_isowner ? "1" : "0");
			serializer.endTag("", "isowner");

			serializer.startTag("", "isbackup");
			serializer.text(_isbackup ? "1" : "0");
			serializer.endTag("", "isbackup");

			serializer.startTag("", "isorigdeleted");
			serializer.text(_isorigdeleted ? "1" : "0");
			serializer.endTag("", "isorigdeleted");

			serializer.startTag("", "ispublic");
			serializer.text(_ispublic ? "1" : "0");
			serializer.endTag("", "ispublic");

			serializer.startTag("", "createdtime");
			serializer.text(_createdtime);
			serializer.endTag("", "createdtime");

			serializer.startTag("", "isgroupaware");
			serializer.text(String.valueOf(isgroupaware));
			serializer.endTag("", "isgroupaware");

			serializer.startTag("", "markid");
			serializer.text(_markid);
			serializer.endTag("", "markid");

			serializer.endTag("", "folder");

			serializer.endDocument();

			return writer.toString();
		} catch (Exception e) {
			// Any failure from the serializer or a null dereference surfaces unchecked as a
			// RuntimeException carrying the cause, so the caller never gets a partial string.
			throw new RuntimeException(e);
		}
	}

}
