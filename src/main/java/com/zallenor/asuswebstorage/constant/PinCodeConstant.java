package com.zallenor.asuswebstorage.constant;

public class PinCodeConstant {
	/**
	 * Key of the app-lock PIN, in the account's data or in the "pwdkey" preferences.
	 */
	public static final String SETTING_PWD_KEY = "setting_pwd_key";
}
