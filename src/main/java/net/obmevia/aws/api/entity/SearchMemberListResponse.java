/*
 * Search reply whose member list starts as an empty ArrayList, so a reply with no hits reads as an
 * empty list rather than null.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a member search found, in reply order.
 */
public class SearchMemberListResponse extends ApiResponse {
	private List<SearchMember> memberList = new ArrayList<SearchMember>();

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SearchMember> getMemberList() {
		return memberList;
	}
}
