package net.obmevia.aws.api.entity;

/**
 * Token reply of /member/acquiretoken/; also read from the token data that another app leaves in
 * the account store.
 */
public class AcquireTokenResponse extends RequestTokenResponse {
}
