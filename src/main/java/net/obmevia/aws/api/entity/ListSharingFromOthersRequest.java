/*
 * Sends the ListAclsRequest body under its own root element, listsharingfromothers.
 */
package net.obmevia.aws.api.entity;

/**
 * Lists the entries whose share code other users address to this user.
 */
public class ListSharingFromOthersRequest extends ListAclsRequest {

	public ListSharingFromOthersRequest(String userid, String token, String clientset) {
		super(userid, token, clientset);
		// Assigned after super returns, so this root replaces the parent's.
		root = "listsharingfromothers";
	}
}
