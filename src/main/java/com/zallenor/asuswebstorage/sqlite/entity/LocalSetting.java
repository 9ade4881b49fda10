/*
 * A plain holder: both show flags start at 0, and the gateway field starts null.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

/**
 * Settings of this device, kept in the one-row localsetting table.
 */
public class LocalSetting {
	public int showmybackup = 0;
	public int showmycollection = 0;
	/**
	 * The service gateway host the user typed at login; null when none was typed.
	 */
	public String userDefineServiceGateway;
}
