/*
 * Reads the screen width and height in pixels from the context's resource display metrics.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;

public class ScreenUtilily {

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}
