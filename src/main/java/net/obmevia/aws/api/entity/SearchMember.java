/*
 * Holds one search hit as three strings set once by the constructor, and nothing else changes
 * them. With no setters, each getter always returns exactly what was passed in, null included.
 */
package net.obmevia.aws.api.entity;

/**
 * One account found by a member search.
 */
public class SearchMember {
	private String nickname;
	private String accountId;
	private String email;

	public SearchMember(String nickname, String accountId, String email) {
		this.nickname = nickname;
		this.accountId = accountId;
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getEmail() {
		return email;
	}
}
