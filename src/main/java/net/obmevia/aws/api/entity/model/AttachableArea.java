/*
 * Public-field record of one area's owner, ids, name, host and access code, written field by field
 * by the code that reads it.
 */
package net.obmevia.aws.api.entity.model;

/**
 * One attachable area of the list reply.
 */
public class AttachableArea {
	public String ownerUserId;
	public String areaGuid;
	public String attachableAreaName;
	public String attachableAreaId;
	public String deviceManagerHost;
	public String accessCode;
}
