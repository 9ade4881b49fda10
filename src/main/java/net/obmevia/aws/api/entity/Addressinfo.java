/*
 * Plain holder for an IP and a country code; countrycode can be set but has no getter here.
 */
package net.obmevia.aws.api.entity;

/**
 * The client's address as the server sees it, and the country that address belongs to.
 */
public class Addressinfo {
	private String ip;
	private String countrycode;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}
}
