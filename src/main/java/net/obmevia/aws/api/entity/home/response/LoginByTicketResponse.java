/*
 * Login-by-ticket reply, giving the same customer id and device ticket as a login.
 */
package net.obmevia.aws.api.entity.home.response;

public class LoginByTicketResponse extends HomeLoginResponse {
}
