/*
 * A one-method contract for request classes that produce their own XML body.
 */
package net.obmevia.aws.api.entity;

/**
 * A request that the *Api classes send as XML.
 */
public interface BaseApiRequest {

	String toXml();
}
