/*
 * Holds the two values a home login reply yields, set by its parser and read back through plain
 * getters and setters; LoginByTicketResponse reuses both.
 */
package net.obmevia.aws.api.entity.home.response;

import net.obmevia.aws.api.entity.ApiResponse;

/**
 * The customer id and device ticket a login gives; later calls of the device send both.
 */
public class HomeLoginResponse extends ApiResponse {
	private String cusid;
	private String deviceTicket;

	public String getCusid() {
		return cusid;
	}

	public void setCusid(String cusid) {
		this.cusid = cusid;
	}

	public String getDeviceTicket() {
		return deviceTicket;
	}

	public void setDeviceTicket(String deviceTicket) {
		this.deviceTicket = deviceTicket;
	}
}
