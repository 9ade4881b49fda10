/*
 * Holds a scrip and the list of shared folders returned for a user.
 */
package net.obmevia.aws.api.entity;

import java.util.LinkedList;
import java.util.List;

public class GetSharedFolderListResponse extends ApiResponse {

	private String _scrip;
	private List<UserSharedFolderInfo> folderList;

	public GetSharedFolderListResponse() {
		// Starts with an empty LinkedList, so getFolderList is non-null unless setFolderList
		// passes null. The getter returns the live list, not a copy.
		folderList = new LinkedList<UserSharedFolderInfo>();
	}

	public List<UserSharedFolderInfo> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<UserSharedFolderInfo> folderList) {
		this.folderList = folderList;
	}

	public String getScrip() {
		return _scrip;
	}

	public void setScrip(String _scrip) {
		this._scrip = _scrip;
	}
}
