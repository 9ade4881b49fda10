/*
 * Runs a self-rescheduling Runnable on a main-looper Handler. Each run queues new camera photos
 * and starts the upload queue, then posts itself again after intervalMillis. onStartCommand puts
 * the service in the foreground, sets the interval from the intent and restarts the chain at once;
 * onDestroy removes the pending run. The interval is shared state that a later start command can
 * change for the next repost.
 */
package com.zallenor.asuswebstorage.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;

import net.obmevia.aws.api.ApiConfig;

/**
 * The timed camera upload, started by ASUSWebstorage.startUploadAlarm as a foreground service.
 * At once and then every "autoUploadMinute" minutes it queues the photos taken since the last run
 * (ASUSWebstorage.photoAutoUpload) and starts the upload queue.
 */
public class BackgroundToForegroundService extends Service {
    private static final String TAG = BackgroundToForegroundService.class.getSimpleName();
    private static final String CHANNEL_ID = "autoUpload";
    private static final int NOTIFICATION_ID = 2002;
    /**
     * Bound to the main looper, so autoUpload runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 60 minutes; a start command that gives zero or a negative value keeps the current
     * value.
     */
    private long intervalMillis = 60 * 60 * 1000L;

    private final Runnable autoUploadTask = new Runnable() {
        @Override
        public void run() {
            autoUpload();
            // Reposted after the work is done, so the gap runs from the end of one run to the
            // start of the next; with 15 minutes the delay is 900000 ms.
            handler.postDelayed(this, intervalMillis);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A restart of the service without an intent keeps the interval of 60 minutes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called first on every start, since a service started with startForegroundService must
        // enter the foreground promptly.
        startForeground(NOTIFICATION_ID, buildNotification());
        long minute = intent != null ? intent.getLongExtra("autoUploadMinute", 60) : 60;
        if (minute > 0) {
            // E.g. minute 30 gives 30 * 60 * 1000 = 1800000 ms.
            intervalMillis = minute * 60 * 1000L;
        }
        AccessLogUtility.showInfoMessage(true, TAG, "camera upload every " + minute + " minute(s)", null);
        // Removing the pending run first keeps a repeated start from running two chains side by
        // side.
        handler.removeCallbacks(autoUploadTask);
        handler.post(autoUploadTask);
        // START_STICKY lets the system recreate the service after it is killed, and that is when
        // the intent can arrive null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoUploadTask);
        stopForeground(true);
        super.onDestroy();
    }

    private void autoUpload() {
        ApiConfig apicfg = ASUSWebstorage.getApiCfg("0");
        // Nothing is queued without an account config that has a user id, but the chain still
        // reposts.
        if (apicfg == null || StringUtility.isEmpty(apicfg.userid)) {
            return;
        }
        ASUSWebstorage.photoAutoUpload(this, apicfg.userid, apicfg.deviceId);
        AWSUploader.startUploadTask(this, false);
    }

    /**
     * The notification the service keeps while it runs, on the auto-upload channel, which is made
     * here when the application has not made it yet.
     */
    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                ASUSWebstorage.createNotificationChannel(false, false, true, false);
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_launcher_main)
                .setContentTitle(getString(R.string.oobe_instantupload_title))
                .setOngoing(true)
                .build();
    }
}
