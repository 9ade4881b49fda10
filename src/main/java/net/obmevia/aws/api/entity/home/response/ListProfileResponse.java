/*
 * Collects the device profiles of a reply in arrival order, one setProfile call per profile, next
 * to the ticket expiry text.
 */
package net.obmevia.aws.api.entity.home.response;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.model.home.Profile;

/**
 * The profiles of a customer's devices, and when the caller's device ticket expires.
 */
public class ListProfileResponse extends ApiResponse {
	private ArrayList<Profile> profiles = new ArrayList<Profile>();
	private String deviceTicketExpTime;

	/**
	 * Adds one more profile to the list.
	 */
	public void setProfile(Profile profile) {
		// Each call appends and nothing clears the list, so calling it twice with one profile
		// lists that profile twice.
		profiles.add(profile);
	}

	/**
	 * Returns the live list, so a caller's changes show in the response.
	 */
	public ArrayList<Profile> getProfiles() {
		return profiles;
	}

	public void setDeviceTicketExpTime(String time) {
		deviceTicketExpTime = time;
	}
}
