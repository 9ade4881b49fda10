/*
 * Fills the chosen folder, file name and user id into the given DownloadItem on a background
 * thread, then passes the item through the static queue method. queue either hands the items to
 * the bound service over its remote interface, or writes them to the local queue table and binds
 * the service. onPostExecute reports the result with a toast on the main thread. queue is static
 * and takes any list, so it can be called without this task.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;

import java.util.Collections;
import java.util.List;

/**
 * Queues one file for download into a local folder, or into a document URI, under the name the
 * user chose, and has the download service start on it. ExternalFolderActivity, which chose the
 * folder, closes once the file is queued.
 */
public class AddDownloadTask extends AsyncTask<Object, Void, Boolean> {
    public static final String TAG = AddDownloadTask.class.getSimpleName();

    private final Context ctx;
    private final String path;
    private final DownloadItem downloadItem;
    private final String userid;
    private final String fileName;

    public AddDownloadTask(Context ctx, String path, DownloadItem downloadItem, String userid, String fileName) {
        this.ctx = ctx;
        this.path = path;
        this.downloadItem = downloadItem;
        this.userid = userid;
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // The item is changed in place, so the caller's object ends up carrying this path, name
        // and user id.
        downloadItem.savepath = path;
        downloadItem.filename = fileName;
        downloadItem.userid = userid;
        return queue(ctx, Collections.singletonList(downloadItem));
    }

    @Override
    protected void onPostExecute(Boolean queued) {
        // queued is never null, because doInBackground returns only true or false; a
        // RemoteException in queue shows as fail_msg.
        Toast.makeText(ctx, queued ? R.string.download_queue_added : R.string.fail_msg, Toast.LENGTH_SHORT).show();
        // Only an ExternalFolderActivity is closed; any other context stays open after the toast.
        if (ctx instanceof ExternalFolderActivity) {
            ((Activity) ctx).finish();
        }
    }

    /**
     * Hands the items to the download service and starts it unless it is downloading already (the
     * running download goes on to them). Before the service is bound, the items go straight into
     * download_queue and the service is bound and started. False when the service refused them.
     */
    public static boolean queue(Context ctx, List<DownloadItem> items) {
        try {
            if (ASUSWebstorage.downloadInterface != null) {
                ASUSWebstorage.downloadInterface.addDownloadItemList(items);
                // Reads DownloadService's static flag in this process rather than asking the
                // service over the interface.
                if (!DownloadService.isDownLoading) {
                    ASUSWebstorage.downloadInterface.startDownload();
                }
            } else {
                // Stored before the bind is requested, so the rows are already in the table when
                // the bound service starts on its queue.
                DownloadQueueHelper.insertDownloadItems(ctx.getApplicationContext(), items);
                // Posted to the main looper because queue runs on a background thread here, and
                // AsyncTask.execute must be called from the main thread. Passing true makes the
                // service run the rows just stored once it is bound.
                new Handler(Looper.getMainLooper()).post(() -> new BindDownloadServiceTask(ctx, true).execute());
            }
            return true;
        } catch (RemoteException e) {
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
            return false;
        }
    }
}
