/*
 * Mutable bean set field by field from a parsed reply, with a getter and a setter for each of its
 * four values.
 */
package net.obmevia.aws.api.entity;

/**
 * The team an account belongs to, from the teaminfo element of token and account replies.
 */
public class TeamInfo {
	private String commercialid;
	/**
	 * Starts at -1 rather than 0, so a value that was never set can be told apart from a 0 that
	 * was set.
	 */
	private int isAdministrator = -1;
	private String nickName;
	private String avatarUrl;

	public String getCommercialid() {
		return commercialid;
	}

	public void setCommercialid(String commercialid) {
		this.commercialid = commercialid;
	}

	public int getIsAdministrator() {
		return isAdministrator;
	}

	public void setIsAdministrator(int isAdministrator) {
		this.isAdministrator = isAdministrator;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
