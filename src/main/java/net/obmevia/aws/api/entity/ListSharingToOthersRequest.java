/*
 * Sends the ListAclsRequest body under the root listsharingtoothers, set after the parent
 * constructor runs.
 */
package net.obmevia.aws.api.entity;

/**
 * Lists the entries of the user that have a share code.
 */
public class ListSharingToOthersRequest extends ListAclsRequest {

	public ListSharingToOthersRequest(String userid, String token, String clientset) {
		super(userid, token, clientset);
		root = "listsharingtoothers";
	}
}
