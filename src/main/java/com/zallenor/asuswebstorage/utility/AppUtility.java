/*
 * Tells whether this process is in the foreground, from the importance the system reports for it.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtility {

	/**
	 * True when no screen of this app is in the foreground, e.g. after the user went home.
	 */
	public static boolean isApplicationBroughtToBackground(Context ctx) {
		// getMyMemoryState fills the passed object for this process. Any importance other than
		// foreground, such as visible or cached, counts as background.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
