/*
 * An UpdateProfileResponse receives only the status and time that HomeStatus reads.
 */
package net.obmevia.aws.api.sax.home;

import net.obmevia.aws.api.entity.home.response.UpdateProfileResponse;

public class UpdateProfile extends HomeStatus {

	public UpdateProfile() {
		super(new UpdateProfileResponse());
	}
}
