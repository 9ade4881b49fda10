/*
 * Sends one broadcast carrying the badge count, this package's name and SplashActivity's class
 * name, so a launcher that listens for it can find the icon to badge. Resetting is the same
 * broadcast with a count of 0.
 */
package com.zallenor.asuswebstorage.view.message;

import android.content.Context;
import android.content.Intent;

import com.zallenor.asuswebstorage.view.common.SplashActivity;

/**
 * The unread-message count on the app's launcher icon, sent to launchers that show badges with
 * their badge broadcast.
 */
public class BadgeUtil {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context ctx, int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", ctx.getPackageName());
        intent.putExtra("badge_count_class_name", SplashActivity.class.getName());
        ctx.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context ctx) {
        setBadgeCount(ctx, 0);
    }
}
