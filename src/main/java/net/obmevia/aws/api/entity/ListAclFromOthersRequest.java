/*
 * Keeps the parent's body and only swaps the root name, after the super constructor has set the
 * default.
 */
package net.obmevia.aws.api.entity;

/**
 * Lists the entries other users share with this user as a member.
 */
public class ListAclFromOthersRequest extends ListAclsRequest {

	public ListAclFromOthersRequest(String userid, String token, String clientset) {
		super(userid, token, clientset);
		root = "listaclfromothers";
	}
}
