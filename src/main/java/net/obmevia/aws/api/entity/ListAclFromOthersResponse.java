/*
 * Adds nothing to ListAclsResponse; only the type differs.
 */
package net.obmevia.aws.api.entity;

public class ListAclFromOthersResponse extends ListAclsResponse {
}
