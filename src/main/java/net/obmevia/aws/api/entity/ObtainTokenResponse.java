package net.obmevia.aws.api.entity;

/**
 * Token reply of /member/obtaintoken/, the login to an area with its access code.
 */
public class ObtainTokenResponse extends RequestTokenResponse {
}
