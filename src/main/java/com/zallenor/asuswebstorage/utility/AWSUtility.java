/*
 * Helpers for the screens that run at start-up and after sign-in. goNextPage chooses the first
 * page from the current account in ServiceInstance and the API config "0". isPwdProtected gates
 * the start on the app-lock PIN: it opens PinCodeActivity and leaves the caller to resume once a
 * result of 1 comes back. isWifiConnect reads the active network. goNextPage finishes the calling
 * Activity, while isPwdProtected leaves it open to receive the PIN result.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;
import com.zallenor.asuswebstorage.view.common.PinCodeActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;

/**
 * Steps of the start chain: the page after a sign-in, the app-lock PIN gate, and the Wi-Fi check.
 */
public class AWSUtility {

    /**
     * Request code of the PIN page opened by isPwdProtected; SplashActivity handles its result.
     */
    private static final int PWD_KEY_REQUEST = 20;

    /**
     * After a sign-in: the camera-upload guide on the account's first run (until it is marked
     * hasShowCameraUploadGuide "Y"), otherwise the main screen at MySyncFolder. The calling screen
     * is finished.
     */
    public static void goNextPage(Activity activity) {
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        AwsAccount account = ServiceInstance.getInstance().nowUseAccount;
        Intent intent;
        // A null account skips the guide and goes to the main screen. Any flag value other than
        // "Y", null included, counts as the guide not yet shown.
        if (account != null && !"Y".equals(account.hasShowCameraUploadGuide)) {
            intent = new Intent(activity, CameraUploadGuideActivity.class);
        } else {
            intent = new Intent(activity, BaseDrawerActivity.class);
            // Without an API config, the main screen gets no folder id extra, only the display
            // name and the non-backup flag.
            if (apiConfig != null) {
                intent.putExtra("fi.id", apiConfig.MySyncFolderId);
            }
            intent.putExtra("fi.display", activity.getString(R.string.navigate_root_my_syncfolder));
            intent.putExtra("fi.isbackup", "0");
        }
        // CLEAR_TOP removes the screens above an existing instance of the target in the task,
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True when the app may go on: no PIN is set, or extras carry result 1 (PinCodeActivity
     * restarts the splash that way after an unlock). Otherwise PinCodeActivity is opened in unlock
     * mode (status -2) for request PWD_KEY_REQUEST and false is returned; the caller goes on when
     * the result is 1.
     */
    public static boolean isPwdProtected(Activity activity, Bundle extras) {
        // The result check comes first, so a splash restarted after an unlock does not ask for the
        // PIN a second time.
        if (extras != null && extras.getInt("result", -1) == 1) {
            return true;
        }
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        // The PIN is looked up under the user id of API config "0", or under null when there is no
        // config.
        String pin = ASUSAccountUtility.getAccountData(activity, apiConfig == null ? null : apiConfig.userid,
                PinCodeConstant.SETTING_PWD_KEY);
        if (StringUtility.isEmpty(pin)) {
            return true;
        }
        Intent intent = new Intent(activity, PinCodeActivity.class);
        intent.putExtra("status", -2);
        activity.startActivityForResult(intent, PWD_KEY_REQUEST);
        return false;
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnect(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false rather
        // than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
