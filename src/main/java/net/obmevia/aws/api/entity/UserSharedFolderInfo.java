/*
 * Plain mutable bean filled through its four setters, with every value held as a string.
 */
package net.obmevia.aws.api.entity;

/**
 * A folder that another user shares with this user.
 */
public class UserSharedFolderInfo {
	private String id;
	private String display;
	private String owner;
	/**
	 * Kept as text, unlike the int privilege values the ACL request sends.
	 */
	private String privilege;

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
