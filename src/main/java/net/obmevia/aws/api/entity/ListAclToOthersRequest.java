/*
 * Sets root to listacltoothers after super runs, so toXml writes that root.
 */
package net.obmevia.aws.api.entity;

/**
 * Lists the entries the user shares with named members.
 */
public class ListAclToOthersRequest extends ListAclsRequest {

	public ListAclToOthersRequest(String userid, String token, String clientset) {
		super(userid, token, clientset);
		root = "listacltoothers";
	}
}
