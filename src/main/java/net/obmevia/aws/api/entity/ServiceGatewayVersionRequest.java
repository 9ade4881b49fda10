/*
 * Holds no state, so every instance and every toJson call yield the same constant body.
 */
package net.obmevia.aws.api.entity;

/**
 * Asks the service gateway for its version; the body is an empty JSON object.
 */
public class ServiceGatewayVersionRequest {

	public ServiceGatewayVersionRequest() {
	}

	public String toJson() {
		return "{}";
	}
}
