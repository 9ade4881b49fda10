package net.obmevia.aws.api.entity;

/**
 * Token reply of /navigate/fetchtoken/, the exchange of single sign-on tickets for a token.
 */
public class FetchTokenResponse extends RequestTokenResponse {
}
