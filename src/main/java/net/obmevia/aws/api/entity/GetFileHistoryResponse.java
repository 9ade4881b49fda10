/*
 * A plain holder that setters fill. filehistory starts as an empty list and has no setter, so it
 * can only be filled through the list that getFilehistory returns.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The earlier versions of a file, newest first, and the file's owner.
 */
public class GetFileHistoryResponse extends ApiResponse {
	private String scrip;
	private String owner;
	private String ownerNickname;
	private List<HistoryFileInfo> filehistory = new ArrayList<HistoryFileInfo>();

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerNickname() {
		return ownerNickname;
	}

	public void setOwnerNickname(String ownerNickname) {
		this.ownerNickname = ownerNickname;
	}

	/**
	 * An empty list, not null, is what a reply without entries gives.
	 */
	public List<HistoryFileInfo> getFilehistory() {
		return filehistory;
	}
}
