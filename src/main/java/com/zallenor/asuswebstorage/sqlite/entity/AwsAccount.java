/*
 * A plain holder with public fields, all starting as empty strings rather than null, so a new
 * account can be read without null checks.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

/**
 * The signed-in account, one row of the account table.
 */
public class AwsAccount {
	public String userId = "";
	public String hashPwd = "";
	public String encryptPwd = "";
	public String deviceId = "";
	/**
	 * "Y" once the camera-upload guide was shown or skipped.
	 */
	public String hasShowCameraUploadGuide = "";
}
