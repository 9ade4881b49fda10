/*
 * Same content as ListAclsResponse, under a type of its own.
 */
package net.obmevia.aws.api.entity;

public class ListAclToOthersResponse extends ListAclsResponse {
}
