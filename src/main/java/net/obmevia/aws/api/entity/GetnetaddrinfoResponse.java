/*
 * Wraps a single Addressinfo value in an ApiResponse.
 */
package net.obmevia.aws.api.entity;

public class GetnetaddrinfoResponse extends ApiResponse {

	private Addressinfo addressinfo;

	public Addressinfo getAddressinfo() {
		return addressinfo;
	}

	public void setAddressinfo(Addressinfo addressinfo) {
		this.addressinfo = addressinfo;
	}

}
