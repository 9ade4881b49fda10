/*
 * Extends ApiResponse with three strings that setters fill. id and recycleBinId stay null until
 * their setters run and are read back unchanged.
 */
package net.obmevia.aws.api.entity;

/**
 * Ids of the user's sync folder and recycle bin.
 */
public class GetMySyncFolderResponse extends ApiResponse {
	private String scrip;
	private String id;
	private String recycleBinId;

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecycleBinId() {
		return recycleBinId;
	}

	public void setRecycleBinId(String recycleBinId) {
		this.recycleBinId = recycleBinId;
	}
}
