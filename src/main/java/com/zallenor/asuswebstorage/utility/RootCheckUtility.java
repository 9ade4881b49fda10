/*
 * Guesses whether the device is rooted from the build tags and from known locations of su.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootCheckUtility {
	/**
	 * Each path is tested only for existence; the first one found returns true.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/su/bin/su", "/system/app/Superuser.apk" };

	/**
	 * True for a system built with test keys or one that holds an su binary.
	 */
	public static boolean isDeviceRooted(Context ctx) {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
