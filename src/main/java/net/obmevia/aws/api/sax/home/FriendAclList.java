/*
 * Gives HomeStatus a FriendAclListResponse; only status and time are read.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.FriendAclListResponse;

public class FriendAclList extends HomeStatus {

	public FriendAclList() {
		super(new FriendAclListResponse());
	}
}
