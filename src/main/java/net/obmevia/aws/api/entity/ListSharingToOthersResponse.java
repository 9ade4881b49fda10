/*
 * Same entry list as ListAclsResponse, typed for this reply.
 */
package net.obmevia.aws.api.entity;

public class ListSharingToOthersResponse extends ListAclsResponse {
}
