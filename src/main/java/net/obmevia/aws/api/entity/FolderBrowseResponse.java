/*
 * Holds a browse reply as plain fields that setters fill, on top of what ApiResponse carries.
 * pageno, pagesize, totalcount and hasnextpage place this page within the folder, while folderList
 * and fileList hold only this page's entries.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Browse reply: the folder, its parent, and one page of its subfolders and files.
 */
public class FolderBrowseResponse extends ApiResponse {
	private String scrip;
	private int pageno;
	private int pagesize;
	private int totalcount;
	private boolean hasnextpage;
	private ParentFolder parentFolder;
	private SelfFolder selfFolder;
	private Attribute attribute;
	/**
	 * Both lists start empty rather than null, so a reply with no subfolders or files still gives
	 * lists that can be iterated.
	 */
	private List<FolderInfo> folderList = new ArrayList<FolderInfo>();
	private List<FileInfo> fileList = new ArrayList<FileInfo>();

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	/**
	 * Entries in the whole folder, over all pages.
	 */
	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public boolean getHasnextpage() {
		return hasnextpage;
	}

	public void setHasnextpage(boolean hasnextpage) {
		this.hasnextpage = hasnextpage;
	}

	/**
	 * Null for a folder without a parent (a root).
	 */
	public ParentFolder getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(ParentFolder parentFolder) {
		this.parentFolder = parentFolder;
	}

	public SelfFolder getSelfFolder() {
		return selfFolder;
	}

	public void setSelfFolder(SelfFolder selfFolder) {
		this.selfFolder = selfFolder;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Returns the list object itself, not a copy, so adding to the returned list changes this
	 * reply; neither list has a setter.
	 */
	public List<FolderInfo> getFolderList() {
		return folderList;
	}

	public List<FileInfo> getFileList() {
		return fileList;
	}
}
