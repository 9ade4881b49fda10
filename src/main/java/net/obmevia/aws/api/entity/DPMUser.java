/*
 * Holds only the user id, as a public field.
 */
package net.obmevia.aws.api.entity;

/**
 * A user named in a DPM application: the applicant or one of the members it concerns.
 */
public class DPMUser {
	public String userId;
}
