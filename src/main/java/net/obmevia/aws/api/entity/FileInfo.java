/*
 * Plain record filled through setters; several fields have only a setter. Until set, the flags and
 * numbers keep their Java defaults (false, 0), while the strings and attribute stay null.
 */
package net.obmevia.aws.api.entity;

/**
 * One file of a browse reply.
 */
public class FileInfo {
	private String id;
	private int status;
	private String display;
	private boolean isencrypted;
	/**
	 * Size is a long, so values above the int range fit.
	 */
	private long size;
	private boolean isowner;
	private boolean isbackup;
	private boolean isorigdeleted;
	private boolean isinfected;
	private boolean ispublic;
	private int headversion;
	/**
	 * Kept as text; nothing here parses it into a time.
	 */
	private String createdtime;
	private String markid;
	/**
	 * Stored as passed; no copy is made.
	 */
	private Attribute attribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setIsencrypted(boolean isencrypted) {
		this.isencrypted = isencrypted;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setIsowner(boolean isowner) {
		this.isowner = isowner;
	}

	public void setIsbackup(boolean isbackup) {
		this.isbackup = isbackup;
	}

	public void setIsorigdeleted(boolean isorigdeleted) {
		this.isorigdeleted = isorigdeleted;
	}

	/**
	 * Uses the get prefix for a boolean, matching the field name isinfected.
	 */
	public boolean getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(boolean isinfected) {
		this.isinfected = isinfected;
	}

	public void setIspublic(boolean ispublic) {
		this.ispublic = ispublic;
	}

	public int getHeadversion() {
		return headversion;
	}

	public void setHeadversion(int headversion) {
		this.headversion = headversion;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getMarkid() {
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
