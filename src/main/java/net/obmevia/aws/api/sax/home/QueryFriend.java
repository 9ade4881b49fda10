/*
 * A QueryFriendResponse filled by HomeStatus with status and time only.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.QueryFriendResponse;

public class QueryFriend extends HomeStatus {

	public QueryFriend() {
		super(new QueryFriendResponse());
	}
}
