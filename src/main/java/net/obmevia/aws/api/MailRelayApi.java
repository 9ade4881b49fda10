/*
 * Three mail-relay calls built the same way. Each one serializes its request with toXml and passes
 * it to BaseApi.getResponse, together with its own path under /mailrelay/ and a fresh SAX handler
 * for that reply. The result is cast to ApiResponse, so the handler decides which concrete reply
 * class comes back. Status and version use handlers of their own rather than sharing one.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.MailRelayStatusRequest;
import net.obmevia.aws.api.entity.MailRelayVersionRequest;
import net.obmevia.aws.api.entity.SendShareEmailRequest;
import net.obmevia.aws.api.sax.MailRelayStatus;
import net.obmevia.aws.api.sax.MailRelayVersion;
import net.obmevia.aws.api.sax.SendShareEmail;

import org.xml.sax.SAXException;

/**
 * Calls on the mail relay: share-notification mails, and the relay's status and version.
 */
public class MailRelayApi extends BaseApi {

	public MailRelayApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}

	public ApiResponse sendShareEmail(SendShareEmailRequest req) throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/mailrelay/sendshareemail/", req.toXml(), new SendShareEmail());
	}

	public ApiResponse status(MailRelayStatusRequest req) throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/mailrelay/status/", req.toXml(), new MailRelayStatus());
	}

	public ApiResponse version(MailRelayVersionRequest req) throws IOException, SAXException {
		return (ApiResponse) super.getResponse("/mailrelay/version/", req.toXml(), new MailRelayVersion());
	}
}
