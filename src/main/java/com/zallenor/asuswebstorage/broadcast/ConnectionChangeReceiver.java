package com.zallenor.asuswebstorage.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AWSUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;

import net.obmevia.aws.api.ApiConfig;

/**
 * Follows connectivity changes for the upload queue: when uploads are limited to Wi-Fi and Wi-Fi
 * is gone, uploading is stopped (as the Wi-Fi setting does); when the network is back, the signed-in
 * user's waiting uploads are started again.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SharedPreferencesUtility.isLimitWifiUpload(context) && !AWSUtility.isWifiConnect(context)) {
            AWSUploader.setIsUploading(false);
            synchronized (ASUSWebstorage.uploadTaskLock) {
                ASUSWebstorage.uploadTaskLock.notify();
                ASUSWebstorage.uploadTasking = false;
            }
        }
        if (!ASUSWebstorage.haveInternet()) {
            return;
        }
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
            return;
        }
        if (UploadQueueHelper.getTopUploadQueueItem(context, apiConfig.userid, apiConfig.deviceId,
                SharedPreferencesUtility.isUseWifiLimit(context)) != null) {
            AWSUploader.startUploadTask(context, true);
        }
    }
}
