/*
 * Describes one device with seven text fields, each filled by its own setter while a reply is
 * read, and collected into a ListProfileResponse. All values stay as received strings: status, NAT
 * and address are not parsed or checked, and a field the reply lacks stays null.
 */
package net.obmevia.aws.api.entity.model.home;

/**
 * A home-cloud device as its profile describes it.
 */
public class Profile {
	private String deviceId;
	private String deviceStatus;
	private String deviceName;
	private String deviceService;
	private String deviceNat;
	private String deviceDesc;
	/**
	 * Plain text; no address parsing or format check happens here.
	 */
	private String deviceIp;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceService() {
		return deviceService;
	}

	public void setDeviceService(String deviceService) {
		this.deviceService = deviceService;
	}

	public String getDeviceNat() {
		return deviceNat;
	}

	public void setDeviceNat(String deviceNat) {
		this.deviceNat = deviceNat;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
}
