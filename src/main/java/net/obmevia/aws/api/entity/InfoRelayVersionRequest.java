/*
 * toXml returns a fixed string, declaration included, instead of building one with a serializer.
 */
package net.obmevia.aws.api.entity;

/**
 * Asks the info relay for its version; the request carries no fields.
 */
public class InfoRelayVersionRequest {

	public String toXml() {
		return "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><getversion></getversion>";
	}
}
