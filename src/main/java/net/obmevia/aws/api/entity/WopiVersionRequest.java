/*
 * Stateless request whose toJson always returns an empty JSON object.
 */
package net.obmevia.aws.api.entity;

public class WopiVersionRequest {

	public WopiVersionRequest() {
	}

	public String toJson() {
		return "{}";
	}
}
