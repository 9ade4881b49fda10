/*
 * Central navigation between the app's screens. Pages that restart the flow go through
 * startNewTask, which clears the whole task and finishes the caller when it is an Activity. Pages
 * within the session use a plain start and finish the caller. The PIN page is opened for a result
 * and leaves the caller running. goSystemSetting is the only method that opens a screen outside
 * the app.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.PinCodeActivity;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.common.login.SSOActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

/**
 * Opens the app's pages by name. Splash, intro and login start a fresh task, since they begin a
 * signed-out session; every page that replaces the caller finishes the calling activity.
 */
public class GoPageUtil {

    /**
     * Request code of the PIN page opened by goPasswordViewForResult; callers check it in
     * onActivityResult.
     */
    private static final int PASSWORD_VIEW_REQUEST = 9999;

    public static void goSplashPage(Context ctx) {
        startNewTask(ctx, SplashActivity.class);
    }

    public static void goIntroPage(Context ctx) {
        startNewTask(ctx, IntroActivity.class);
    }

    public static void goLoginPage(Context ctx) {
        startNewTask(ctx, LoginActivity.class);
    }

    /**
     * SSOActivity returns to a new LoginActivity when it is left, so the caller is finished.
     */
    public static void goSSOLoginPage(Activity activity) {
        activity.startActivity(new Intent(activity, SSOActivity.class));
        activity.finish();
    }

    /**
     * The main screen at its default folder, reusing it when it is below the caller.
     */
    public static void goHomePage(Activity activity) {
        // The intent carries no folder extras, unlike AWSUtility.goNextPage, so the main screen
        // falls back on its own default.
        Intent intent = new Intent(activity, BaseDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Asks for the app-lock PIN (PinCodeActivity in unlock mode, status -2). The result comes back
     * with request code PASSWORD_VIEW_REQUEST: 1 unlocked, 2 left with Back.
     */
    public static void goPasswordViewForResult(Activity activity) {
        Intent intent = new Intent(activity, PinCodeActivity.class);
        intent.putExtra("status", -2);
        activity.startActivityForResult(intent, PASSWORD_VIEW_REQUEST);
    }

    /**
     * The system's settings page of this app, where the user can grant the permissions it asked
     * for.
     */
    public static void goSystemSetting(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        // Starting an activity from a non-Activity context needs NEW_TASK, or the platform throws.
        // An Activity caller starts the settings page in its own task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    private static void startNewTask(Context ctx, Class<? extends Activity> page) {
        Intent intent = new Intent(ctx, page);
        // NEW_TASK with CLEAR_TASK drops every screen of the existing task before the page starts,
        // so Back cannot return to any earlier screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        // A non-Activity context, such as a service or the application, has nothing to finish.
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }
}
