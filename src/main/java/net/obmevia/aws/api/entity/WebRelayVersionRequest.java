package net.obmevia.aws.api.entity;

/**
 * Asks the web relay for its version; the request carries no fields.
 */
public class WebRelayVersionRequest {
}
