/*
 * toJson returns the fixed text {} on every call; nothing is serialized.
 */
package net.obmevia.aws.api.entity;

/**
 * The country list needs no account, so the JSON body is empty.
 */
public class GetCountryInfoListRequest {

	public GetCountryInfoListRequest() {
	}

	public String toJson() {
		return "{}";
	}
}
