/*
 * Reads and writes per-user values such as the app-lock PIN. getAccountData chooses its store from
 * a build flag. With the account manager, it reads the user data of the account named by the user
 * id and the configured account type. Otherwise it reads the private "pwdkey" preferences and
 * ignores the user id. saveAccountData always writes to the account manager. isNeedPassword joins
 * these to the current user held by ServiceInstance.
 */
package com.zallenor.asuswebstorage.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;

/**
 * Values kept with the signed-in account, such as the app-lock PIN. With the account manager in
 * use (ConfigUtility.usedAccountManager) they are the account's data; otherwise the PIN screen
 * keeps them in the "pwdkey" preferences, and they are read from there.
 */
public class ASUSAccountUtility {
	private static final String VENDOR_ACCOUNT_TYPE = "com.asus.account.asusservice";

	/**
	 * True when the vendor's account service is installed.
	 */
	public static boolean isASUSPackageExist(Context ctx) {
		// Scans every authenticator type registered on the device, and the first whose type
		// matches VENDOR_ACCOUNT_TYPE ends the loop with true.
		for (AuthenticatorDescription description : AccountManager.get(ctx).getAuthenticatorTypes()) {
			if (VENDOR_ACCOUNT_TYPE.equals(description.type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public static String getAccountData(Context ctx, String userid, String key) {
		if (!ConfigUtility.usedAccountManager(ctx)) {
			return ctx.getSharedPreferences("pwdkey", Context.MODE_PRIVATE).getString(key, null);
		}
		// An empty user id cannot name an account, so the lookup is skipped and null is returned.
		if (StringUtility.isEmpty(userid)) {
			return null;
		}
		return AccountManager.get(ctx).getUserData(new Account(userid, ConfigUtility.getAccountType(ctx)), key);
	}

	/**
	 * A null value removes the key.
	 */
	public static void saveAccountData(Context ctx, String userid, String key, String value) {
		// The account is built from the user id and the configured account type, the same pair
		// that getAccountData reads with.
		AccountManager.get(ctx).setUserData(new Account(userid, ConfigUtility.getAccountType(ctx)), key, value);
	}

	/**
	 * True when the current user has set an app-lock PIN.
	 */
	public static boolean isNeedPassword(Context ctx) {
		return !StringUtility.isEmpty(getAccountData(ctx, ServiceInstance.getInstance().nowUserid,
				PinCodeConstant.SETTING_PWD_KEY));
	}
}
