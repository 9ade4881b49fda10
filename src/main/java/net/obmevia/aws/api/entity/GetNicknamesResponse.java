/*
 * Collects nicknames keyed by user id for one response.
 */
package net.obmevia.aws.api.entity;

import java.util.HashMap;
import java.util.Map;

public class GetNicknamesResponse extends ApiResponse{
	private Map<String, String> userMaps;

	public GetNicknamesResponse(){
		userMaps = new HashMap<String, String>();
	}
	
	public Map<String, String> getUserMaps() {
		return userMaps;
	}

	public void addUser(String userid, String nickname) {
		// put replaces any earlier nickname for the same id. getUserMaps returns this same map,
		// not a copy.
		this.userMaps.put(userid, nickname);
	}
	
}
