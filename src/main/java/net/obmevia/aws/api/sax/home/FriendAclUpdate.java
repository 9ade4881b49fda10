/*
 * Gives HomeStatus a FriendAclUpdateResponse to fill; other elements are ignored.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.FriendAclUpdateResponse;

public class FriendAclUpdate extends HomeStatus {

	public FriendAclUpdate() {
		super(new FriendAclUpdateResponse());
	}
}
