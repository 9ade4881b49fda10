/*
 * Holds client and device identity values and renders them as a flat run of XML-style elements for
 * a payload. The constructor adjusts the product name for two device cases. For one manufacturer
 * it also fills country and channel from Android system properties. getPayload then reads every
 * value back through the getters.
 */
package net.obmevia.aws.api.entity;

import android.os.SystemProperties;

public class Provision {
	private String clienttype;
	private String clientversion;
	private String manufacturer;
	private String productname;
	private String machineid;
	private String uuid;
	private String mac;
	/**
	 * Both default to empty, so devices that miss the manufacturer branch still emit empty country
	 * and channel elements.
	 */
	private String country = "";
	private String channel = "";

	public Provision(String clienttype, String clientversion,
			String manufacturer, String productname, String machineid,
			String uuid, String mac) {
		this.clienttype = clienttype;
		this.clientversion = clientversion;
		this.manufacturer = manufacturer;
		this.productname = productname;
		this.machineid = machineid;
		this.uuid = uuid;
		this.mac = mac;

		// The branches are exclusive and compare trimmed values case-insensitively. For example,
		// productname " PadFone 2 " with machineid "cn_padfone" becomes "CN_PadFone", and no
		// system properties are read even if the manufacturer also matches. A null productname, or
		// a null manufacturer that is reached in the else branch, throws NullPointerException from
		// trim.
		if (this.productname.trim().equalsIgnoreCase("padfone 2")
				&& this.machineid.trim().equalsIgnoreCase("CN_PadFone"))
			this.productname = "CN_PadFone";
		else if (this.manufacturer.trim().equalsIgnoreCase("asus")) {
			country = SystemProperties
					.get("ro.config.versatility");
			channel = SystemProperties.get("ro.config.CID");
			// The product name is trimmed only in this branch; names matching neither case are
			// kept exactly as passed.
			this.productname = this.productname.trim();

		}
	}

	public String getClienttype() {
		return clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getCountry() {
		if (this.country == null)
			return "";
		return this.country;
	}

	public String getChannel() {
		if (this.channel == null)
			return "";
		return this.channel;
	}

	/**
	 * Elements come in a fixed order with no enclosing root. Through string concatenation, any
	 * null field other than country and channel appears as the text "null".
	 */
	public String getPayload() {

		return "<clienttype>" + getClienttype() + "</clienttype>"
				+ "<clientversion>" + getClientversion() + "</clientversion>"
				+ "<country>" + getCountry() + "</country>" + "<channel>"
				+ getChannel() + "</channel>" + "<manufacturer>"
				+ getManufacturer() + "</manufacturer>" + "<productname>"
				+ getProductname() + "</productname>" + "<machineid>"
				+ getMachineid() + "</machineid>" + "<uuid>" + getUuid()
				+ "</uuid>" + "<mac>" + getMac() + "</mac>";
	}

}
