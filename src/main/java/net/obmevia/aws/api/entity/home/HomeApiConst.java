/*
 * Public mutable fields with no accessors. Each starts null and is read and written directly by
 * whatever code holds the object.
 */
package net.obmevia.aws.api.entity.home;

/**
 * The credentials a home-cloud device sends with each call: the customer id and device ticket
 * from its login, its device id, and for a profile update the permission it grants.
 */
public class HomeApiConst {
	public String cusid;
	public String deviceId;
	public String deviceTicket;
	public String permission;
}
