/*
 * Plain mutable bean filled field by field through its setters, and read through the getters it
 * offers.
 */
package net.obmevia.aws.api.entity;

/**
 * The browsed folder itself, as a browse reply describes it.
 */
public class SelfFolder {
	private String display;
	private String systemrootid;
	/**
	 * Kept as a long because a tree total above 2,147,483,647 would not fit an int, while a long
	 * holds it exactly.
	 */
	private long treeSize;
	private boolean isbackup;
	private boolean ispublic;
	private String createdtime;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setSystemrootid(String systemrootid) {
		this.systemrootid = systemrootid;
	}

	public long getTreeSize() {
		return treeSize;
	}

	public void setTreeSize(long treeSize) {
		this.treeSize = treeSize;
	}

	public boolean getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(boolean isbackup) {
		this.isbackup = isbackup;
	}

	public void setIspublic(boolean ispublic) {
		this.ispublic = ispublic;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
}
