/*
 * Adds no fields; everything read from it comes from ApiResponse.
 */
package net.obmevia.aws.api.entity;

/**
 * Reply to a ticket check; status 0 when the device is now bound.
 */
public class DeviceBindingValidateResponse extends ApiResponse {

	public DeviceBindingValidateResponse() {}

}
