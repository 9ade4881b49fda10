/*
 * Plain reply record whose public fields are filled directly; users starts as an empty list, so it
 * is never null until something reassigns it.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * One DPM application: what was asked (type) for which entry, by whom, its state, and the users
 * it concerns.
 */
public class DPMDetailsResponse extends ApiResponse {
	public String id;
	public String type;
	public String state;
	public String entryName;
	public long createdDttmMillis;
	public DPMUser applicant;
	public ArrayList<DPMUser> users = new ArrayList<DPMUser>();
}
