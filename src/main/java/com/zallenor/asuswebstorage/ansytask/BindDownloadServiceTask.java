/*
 * Static state ties all instances together: the single ServiceConnection, the startOnConnect flag,
 * and the application's serviceBinding and downloadInterface fields. doInBackground either reuses
 * an existing binding or calls startService and then bindService. On reuse it starts the queue
 * now, or marks it to start once connected. onServiceConnected then publishes the binder and runs
 * any pending start.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.DownloadServiceInterface;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;

/**
 * Starts DownloadService and binds it to the application, once: its binder becomes
 * ASUSWebstorage.downloadInterface. With startDownload the service is told to work through its
 * queue as soon as it is bound (a service that is created starts on its queue by itself).
 */
public class BindDownloadServiceTask extends AsyncTask<Void, Void, Boolean> {
    public static final String TAG = BindDownloadServiceTask.class.getSimpleName();

    /**
     * Set by a task that asks to start while the binding is still on its way.
     */
    private static volatile boolean startOnConnect = false;

    /**
     * One static connection serves every task, so each bindService call gets the same object.
     */
    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ASUSWebstorage.downloadInterface = DownloadServiceInterface.Stub.asInterface(service);
            if (startOnConnect) {
                // Cleared before starting, so one request starts the queue once, even if the
                // service connects again later.
                startOnConnect = false;
                startDownload();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both fields are cleared, so the next task binds again instead of waiting for a
            // connection that is gone.
            ASUSWebstorage.downloadInterface = null;
            ASUSWebstorage.serviceBinding = false;
        }
    };

    private final Context ctx;
    private final boolean startDownload;

    public BindDownloadServiceTask(Context ctx, boolean startDownload) {
        // The application context is kept, so the binding is not tied to the activity that created
        // the task.
        this.ctx = ctx.getApplicationContext();
        this.startDownload = startDownload;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (ASUSWebstorage.serviceBinding) {
            // Bound already, or the binding is on its way and starts the queue once connected.
            if (startDownload) {
                if (ASUSWebstorage.downloadInterface != null) {
                    startDownload();
                } else {
                    // Covers a bind that has been requested but has not connected yet;
                    // onServiceConnected reads this flag and starts the queue.
                    startOnConnect = true;
                }
            }
            return true;
        }
        Intent intent = new Intent(ctx, DownloadService.class);
        try {
            ctx.startService(intent);
        } catch (IllegalStateException e) {
            // A background app may not start services; the binding below still creates it.
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        }
        // Set before bindService, so the flag is in place when onServiceConnected runs; false
        // clears any earlier request.
        startOnConnect = startDownload;
        // When bindService returns false, serviceBinding stays false, and the next task tries the
        // whole start and bind again.
        ASUSWebstorage.serviceBinding = ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return ASUSWebstorage.serviceBinding;
    }

    /**
     * Starts the queue, unless the service is downloading already: the running download goes on to
     * the new items.
     */
    private static void startDownload() {
        try {
            // The interface is checked again because a disconnect may have cleared it since the
            // caller looked.
            if (!DownloadService.isDownLoading && ASUSWebstorage.downloadInterface != null) {
                ASUSWebstorage.downloadInterface.startDownload();
            }
        } catch (RemoteException e) {
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        }
    }
}
