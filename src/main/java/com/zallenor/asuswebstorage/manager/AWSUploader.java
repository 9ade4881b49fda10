/*
 * Runs the upload queue from static state. addUploadItemList stores items in the queue database,
 * and startUploadTask starts at most one worker thread. That worker repeatedly takes the top
 * waiting item of the area-0 user and uploads it through UploadModel; logout stops it.
 * isUploading, runCount, ASUSWebstorage.uploadTasking and showNotification change under
 * ASUSWebstorage.uploadTaskLock. runCount identifies the current run, so a stale worker ends
 * without touching a newer run's state. One ongoing notification with a fixed id names the file
 * being uploaded.
 */
package com.zallenor.asuswebstorage.manager;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.model.UploadModel;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.utils.codec.Base64;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.BaseHelper;

/**
 * The upload manager: runs the upload queue on a background thread, one item at a time, for the
 * signed-in user. It also holds the action of its progress broadcasts and the queue item that is
 * being uploaded now.
 */
public class AWSUploader {
    private static final String TAG = AWSUploader.class.getSimpleName();
    /**
     * Receivers must match this action string exactly.
     */
    public static final String UPLOADPERCENTUPDATE = "com.zallenor.asuswebstorage.UPLOADPERCENTUPDATE";
    private static final int UPLOAD_NOTIFICATION_ID = 2001;
    /**
     * volatile because the worker writes it and other threads read it without the lock.
     */
    private static volatile UploadItem uploadingItem;
    /**
     * Set by the settings page after a change of the network setting: true when the queue holds
     * nothing the current network may upload.
     */
    public static volatile boolean isNetworkChange = false;
    /**
     * False once uploading is stopped; a running queue then ends after its current item.
     */
    private static volatile boolean isUploading = false;
    /**
     * Counts the queue runs started, so that a run stopped from outside ends even when a new
     * one has started meanwhile.
     */
    private static int runCount = 0;
    private static boolean showNotification = false;

    /**
     * The queue item being uploaded, or null when none is.
     */
    public static UploadItem getUploadingItem() {
        return uploadingItem;
    }

    public static void setIsUploading(boolean uploading) {
        isUploading = uploading;
    }

    /**
     * Queues the items as waiting.
     */
    public static void addUploadItemList(Context ctx, List<UploadItem> items) {
        for (UploadItem item : items) {
            // Items are only inserted here; no run starts until startUploadTask is called.
            UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), item);
        }
    }

    /**
     * Starts running the upload queue, unless it runs already (a running queue takes new items
     * too). With isNotify the item being uploaded is shown in a notification.
     */
    public static void startUploadTask(Context ctx, boolean isNotify) {
        // The application context is used because the worker thread can outlive the caller.
        final Context appContext = ctx.getApplicationContext();
        final int run;
        synchronized (ASUSWebstorage.uploadTaskLock) {
            // This is set before the running check, so a run already going keeps taking items even
            // if uploading was paused since its last check.
            isUploading = true;
            if (isNotify) {
                // Only switched on here. A later call without isNotify leaves it on; only endRun
                // and logout clear it.
                showNotification = true;
            }
            if (ASUSWebstorage.uploadTasking) {
                return;
            }
            ASUSWebstorage.uploadTasking = true;
            // For example, with runCount at 3 this run is 4. A logout makes runCount 5, so run 4
            // then sees run != runCount and ends.
            run = ++runCount;
        }
        // The thread starts outside the lock, and its loop takes the lock again for each item.
        new Thread(() -> runUploadQueue(appContext, run), TAG).start();
    }

    /**
     * Stops uploading for the user who signs out; the item being uploaded is finished first.
     */
    public static void logout(Context ctx) {
        synchronized (ASUSWebstorage.uploadTaskLock) {
            isUploading = false;
            // Bumping runCount orphans the current worker. It stops at its next check, and its
            // endRun no longer matches, so it leaves the state set here alone.
            runCount++;
            // Cleared at once, so a start after logout begins a new run even while the old worker
            // is still finishing its item.
            ASUSWebstorage.uploadTasking = false;
            showNotification = false;
            uploadingItem = null;
        }
        NotificationManagerCompat.from(ctx.getApplicationContext()).cancel(UPLOAD_NOTIFICATION_ID);
    }

    /**
     * Takes the oldest waiting item of the user again and again until none is left. Automatic
     * uploads wait while the Wi-Fi-only setting holds them back. The run ends early when
     * uploading is stopped, or when the relay cannot be reached (the item then stays waiting).
     */
    private static void runUploadQueue(Context ctx, int run) {
        try {
            while (true) {
                ApiConfig apicfg;
                UploadItem item = null;
                boolean notify;
                synchronized (ASUSWebstorage.uploadTaskLock) {
                    // The area-0 config is read again for every item, so a sign-out or user switch
                    // takes effect at the next item.
                    apicfg = ASUSWebstorage.getApiCfg("0");
                    if (isUploading && run == runCount && apicfg != null && !StringUtility.isEmpty(apicfg.userid)) {
                        // The Wi-Fi-only setting is read now, so a change to it applies from the
                        // next item.
                        item = UploadQueueHelper.getTopUploadQueueItem(ctx, apicfg.userid, apicfg.deviceId,
                                SharedPreferencesUtility.isUseWifiLimit(ctx));
                    }
                    if (item == null) {
                        // The empty check and endRun share one hold of the lock. Items queued
                        // before a concurrent startUploadTask are therefore either found by this
                        // query, or that start sees the run ended and starts a new one.
                        endRun(ctx, run);
                        return;
                    }
                    uploadingItem = item;
                    notify = showNotification;
                }
                if (notify) {
                    showUploadingNotification(ctx, item);
                }
                // The upload runs outside the lock, so logout and new starts are not held up while
                // it lasts.
                UploadModel.UploadReturn result = UploadModel.uploadQueueItem(ctx, apicfg, item);
                // Cleared only if it is still this item, because logout may already have set it to
                // null.
                if (uploadingItem == item) {
                    uploadingItem = null;
                }
                // Any other status, including a failure of this one item, moves on to the next
                // item.
                if (result.statusCode == BaseHelper.FAIL_STATUS) {
                    break;
                }
            }
        } catch (Exception e) {
            // An exception also ends the run, falling through to endRun below.
            AccessLogUtility.showErrorMessage(false, TAG, "upload queue stopped: " + e.getMessage(), e);
        }
        synchronized (ASUSWebstorage.uploadTaskLock) {
            endRun(ctx, run);
        }
    }

    /**
     * Marks the queue as not running, unless a newer run has started. Called holding the lock,
     * so that a start at the same time either sees the queue still running or starts a new run.
     */
    private static void endRun(Context ctx, int run) {
        if (run == runCount) {
            uploadingItem = null;
            ASUSWebstorage.uploadTasking = false;
            showNotification = false;
            NotificationManagerCompat.from(ctx).cancel(UPLOAD_NOTIFICATION_ID);
        }
    }

    private static void showUploadingNotification(Context ctx, UploadItem item) {
        String fileName;
        try {
            // The queue stores the name Base64-encoded. A name that fails to decode is shown as
            // stored.
            fileName = new String(Base64.decode(item.uploadFileName));
        } catch (Exception e) {
            fileName = item.uploadFileName;
        }
        // Indeterminate and ongoing, with the fixed id, so each new item's notification replaces
        // the previous one's text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "uploadChannel")
                .setSmallIcon(R.mipmap.icon_launcher_main)
                .setContentTitle(ctx.getString(R.string.menu_upload_bttn))
                .setContentText(fileName)
                .setProgress(0, 0, true)
                .setOngoing(true);
        NotificationManagerCompat.from(ctx).notify(UPLOAD_NOTIFICATION_ID, builder.build());
    }
}
