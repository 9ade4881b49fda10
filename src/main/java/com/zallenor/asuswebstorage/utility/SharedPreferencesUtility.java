/*
 * Instance methods write to the file named at construction, while the static getters read fixed
 * files and keys with their own defaults. A value written through an instance is seen by a getter
 * only when both use the same file name and key. Writes use apply, so they show in memory at once
 * and reach disk later.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Writes values into one preferences file, and reads the app's known values from theirs: "aws"
 * (device id, cloud key, Wi-Fi limit, database flag), "login_input" (remembered addresses) and
 * "language".
 */
public class SharedPreferencesUtility {
	private final SharedPreferences preferences;

	public SharedPreferencesUtility(Context ctx, String name) {
		// MODE_PRIVATE keeps the file readable by this app only.
		preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key.
	 */
	public void setStringValue(String key, String value) {
		// apply returns nothing, so a failed disk write is not reported here.
		preferences.edit().putString(key, value).apply();
	}

	public void setBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences get(Context ctx, String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The encrypted device id that UuidUtil stored, or "" when none was stored.
	 */
	public static String getDeviceId(Context ctx) {
		return get(ctx, "aws").getString("device_id", "");
	}

	/**
	 * The random key of the security build, or "" before the application made one.
	 */
	public static String getCloudKey(Context ctx) {
		return get(ctx, "aws").getString("ASUSCloud_is_Good", "");
	}

	public static boolean isRemoveDB(Context ctx) {
		// False until something stores true under "db_is_remove".
		return get(ctx, "aws").getBoolean("db_is_remove", false);
	}

	/**
	 * The "only on Wi-Fi" upload setting; on until the user picks otherwise.
	 */
	public static boolean isLimitWifiUpload(Context ctx) {
		return get(ctx, "aws").getBoolean("wifi_limit", true);
	}

	/**
	 * True when uploads are limited to Wi-Fi and the device is not on Wi-Fi now.
	 */
	public static boolean isUseWifiLimit(Context ctx) {
		// With the setting off, uploads are never held back, whatever the network.
		if (!isLimitWifiUpload(ctx)) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as off Wi-Fi, so an upload
		// limited to Wi-Fi is held back.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Mobile data gives a type other than TYPE_WIFI, so the result is true.
		return info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The language stored by the last language check, or null on first run.
	 */
	public static String getSystemLanguage(Context ctx) {
		return get(ctx, "language").getString("language", null);
	}

	public static String getForgetPasswordURL(Context ctx) {
		// Null until a value is stored under "forget_pwd_url".
		return get(ctx, "login_input").getString("forget_pwd_url", null);
	}

	public static String getMemorySSOURL(Context ctx) {
		// Null until a value is stored under "uservice_url_sso".
		return get(ctx, "login_input").getString("uservice_url_sso", null);
	}
}
