package net.obmevia.aws.api.entity;

/**
 * One file of a browse reply.
 */
public class FileInfo {
	private String id;
	private int status;
	private String display;
	private boolean isencrypted;
	private long size;
	private boolean isowner;
	private boolean isbackup;
	private boolean isorigdeleted;
	private boolean isinfected;
	private boolean ispublic;
	private int headversion;
	private String createdtime;
	private String markid;
	private Attribute attribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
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

	public boolean getIsencrypted() {
		return isencrypted;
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

	public boolean getIsowner() {
		return isowner;
	}

	public void setIsowner(boolean isowner) {
		this.isowner = isowner;
	}

	public boolean getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(boolean isbackup) {
		this.isbackup = isbackup;
	}

	public boolean getIsorigdeleted() {
		return isorigdeleted;
	}

	public void setIsorigdeleted(boolean isorigdeleted) {
		this.isorigdeleted = isorigdeleted;
	}

	public void setIsinfected(boolean isinfected) {
		this.isinfected = isinfected;
	}

	public boolean getIspublic() {
		return ispublic;
	}

	public void setIspublic(boolean ispublic) {
		this.ispublic = ispublic;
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

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
