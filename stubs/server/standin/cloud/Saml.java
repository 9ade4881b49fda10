package standin.cloud;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.cloud.Cloud.Account;

/**
 * Part of the stand-in of the cloud service (runs and tests): a plain stand-in of the SAML single
 * sign-on (an outside sign-in service) that the gateway's /sg/saml/ pages lead to. /saml/enabled
 * says "true"; /saml/login?RelayState=... shows a sign-in form (user id and password of a stand-in
 * account); its post to /saml/acs answers with a page whose first div holds
 * aws://ssosignon/USERID/TICKET, a ticket that /navigate/fetchtoken/ takes once. A wrong password
 * goes back to the form.
 */
final class Saml {
	static final long TICKET_LIFE = 5 * 60_000L;
	static final String HTML = "text/html; charset=utf-8";

	static void routes(StandIn.Routes r) {
		r.xml("/saml/enabled", c -> c.send(200, HTML, "<html><body>true</body></html>"));
		r.xml("/saml/login", c -> {
			String relay = Portal.or(c.query.get("RelayState"), "");
			c.send(200, HTML, "<html><body><form method=\"post\" action=\"/sg/saml/acs\">"
					+ (c.query.containsKey("error") ? "<p>Wrong account or password.</p>" : "")
					+ "<input type=\"hidden\" name=\"RelayState\" value=\"" + Xml.esc(relay) + "\">"
					+ "<input name=\"userid\" placeholder=\"Account\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
					+ "<button type=\"submit\">Sign in</button></form></body></html>");
		});
		r.xml("/saml/acs", c -> {
			Account a = c.cloud.find(c.form("userid"));
			if (a == null || !a.checkPassword(c.form("password"))) {
				c.ex.getResponseHeaders().set("Location", "/sg/saml/login?error=1&RelayState="
						+ URLEncoder.encode(Portal.or(c.form("RelayState"), ""), StandardCharsets.UTF_8));
				c.send(303, HTML, "");
				return;
			}
			String ticket = c.cloud.issue("ticket", a, 0, TICKET_LIFE).value;
			c.send(200, HTML, "<html><body><div>aws://ssosignon/" + URLEncoder.encode(a.userid, StandardCharsets.UTF_8)
					+ "/" + ticket + "</div></body></html>");
		});
	}
}
