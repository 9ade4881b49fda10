/*
 * Runs a bound Android service that downloads queued files one at a time on a background thread,
 * reading the queue through DownloadQueueHelper and reporting progress through broadcasts and
 * notifications. Clients add items and start, pause or restart through the binder, and
 * startDownloadThread launches a Downloader. The Downloader loops while the shared isDownLoading
 * flag stays set. Each pass takes the top queued item, tries the web relays in turn until one call
 * returns something other than Fail, and records the outcome in the queue and in the static
 * counters. The service and the thread share nowDownloadItem, downloadmodel and isDownLoading, and
 * pausing clears all three so the loop stops instead of fetching another item. When the queue runs
 * out, a summary notification with success, failed and paused counts replaces the progress
 * notification.
 */
package com.zallenor.asuswebstorage.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.DownloadServiceInterface;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.model.DownloadModel;
import com.zallenor.asuswebstorage.model.DownloadModel.DownloadStatus;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.AnalyticsUtility;
import com.zallenor.asuswebstorage.view.DownloadQueueFragment;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * Action of the progress broadcast, sent only to this app's package with "percent" and "dlid"
     * extras: 0 to 100 while running, 100 on success, 0 on pause and -999 on any failure.
     */
    public static final String DOWNLOADPERCENTUPDATE = ASUSWebstorage.servicePackageName + ".DownloadPercentUpdate";
    public static final String RECENTCHANGEOFFLINEUPDATE = ASUSWebstorage.servicePackageName + ".RecentchangeOfflineUpdate";
    /**
     * Passed as the first constructor argument of every DownloadModel the Downloader creates.
     */
    public static final  String dlTmpExtName = ".awsdltmp";
    public static int downloadType;

    private static final int MSG_DOWNLOAD_SUCCEEDED = 0;
    private static final int MSG_DOWNLOAD_FAILED = 1;
    private static final int MSG_REPORT_PROGRESS = 2;
    private static final int MSG_REPORT_VERIFYING = 3;
    public static final int DOWNLOAD_NOTIFY_ID = 9999;
    /**
     * Index 0 counts successes and index 1 failures, and index 2 goes to notifyFileDownload as the
     * paused count. The array is reloaded from the database when a thread starts and when the
     * queue empties, and the download thread increments it in between.
     */
    public static int[]downloadCnt = new int[]{0,0,0};
    /**
     * Item the download thread is working on. The model callbacks read it and cancel the download
     * when pausing has set it to null.
     */
    public static DownloadItem nowDownloadItem = null;
    /**
     * Loop condition of the Downloader. Only startDownloadThread sets it; pause, logout,
     * queueEmpty and onDestroy clear it.
     */
    public static boolean isDownLoading = false;

    private DownloadModel downloadmodel;
    private Context ctx = this;
    private ApiConfig apicfg = null;
    private NotificationManager nm;
    private Intent broadcastIntent = null;
    /**
     * True once a config with a token has been loaded, so initApiCfg skips reloading; logout
     * resets it.
     */
    private boolean isUpdateApiCfg = false;
    /**
     * Set by restartDownload so that pauseDownloadThread finishes by calling startDownloadThread,
     * which clears it again and so prevents a second restart.
     */
    private boolean toRestart = false;
    private Thread mDownloadThread;


    /**
     * Time of the last progress broadcast, used by onReportProgress to throttle broadcasts.
     */
    private long preProgressTime = System.currentTimeMillis();

    @Override
    public void onCreate() {
        super.onCreate();

        initApiCfg();
        ctx = this;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if (nm == null)
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // All three notification builders set channelId on Android O and later, so the channel is
        // created when it is missing or when the language check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ASUSWebstorage.checkSystemLanguage() || nm.getNotificationChannel(channelId) == null) {
                ASUSWebstorage.createNotificationChannel(false,true, false, false);
            }
        }

        // Starting here lets items already in the queue begin downloading as soon as the service
        // is created.
        startDownloadThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the progress notification is cancelled; the summary notification uses another id
        // and stays.
        nm.cancel(DOWNLOAD_NOTIFY_ID);
        isDownLoading = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Adding items only stores them. A running Downloader reads the top item again on each pass
     * and so picks them up; otherwise startDownload must be called.
     */
    private final DownloadServiceInterface.Stub mBinder = new DownloadServiceInterface.Stub() {

        @Override
        public void startOffline() {

        }

        @Override
        public void clearNotification(){
            nm.cancel(DOWNLOAD_NOTIFY_ID);
        }

        @Override
        public void resetService() {
            DownloadService.this.onDestroy();
        }

        @Override
        public boolean addDownloadItemList(List<DownloadItem> diList) throws RemoteException {
            DownloadQueueHelper.insertDownloadItems(ctx.getApplicationContext(), diList);
            return true;
        }

        @Override
        public boolean addDownloadItem(DownloadItem di) throws RemoteException {
            DownloadQueueHelper.insertDownloadItem(ctx.getApplicationContext(), di);
            return true;
        }

        @Override
        public void startDownload() throws RemoteException {
            startDownloadThread();
        }

        @Override
        public void restartDownload() throws RemoteException {
            toRestart = true;
            pauseDownloadThread();
        }

        @Override
        public void pauseDownload() throws RemoteException {
            pauseDownloadThread();
        }

        @Override
        public boolean logout() {
            // Clearing the config and its flag makes the next startDownloadThread load the config
            // again before any download.
            apicfg = null;
            isUpdateApiCfg = false;
            clearNotification();
            isDownLoading = false;
            if (mDownloadThread != null)
                mDownloadThread.interrupt();
            stopSelf();
            return true;
        }

        @Override
        public void notifyfileopen(String filepath) {
            notifyFileOpen(filepath);
        }
    };

    private void initApiCfg() {
        // Reloads only when no load has succeeded yet and there is no config with a token.
        if (!isUpdateApiCfg && (apicfg == null || apicfg.getToken() == null))
            updateApicfg();
    }

    private void updateApicfg() {
        apicfg = ASUSWebstorage.getApiCfg("0");
        // True only when both the config and its token are present.
        isUpdateApiCfg = (apicfg != null && apicfg.getToken() != null);
    }

    /**
     * Called from the download thread when no item is left, and from startDownloadThread when
     * nothing can start for a logged-in user. Counts for this user and device are read again
     * before the summary is posted.
     */
    private void queueEmpty(){
        isDownLoading = false;
        nm.cancel(DOWNLOAD_NOTIFY_ID);
        downloadCnt = DownloadQueueHelper.getAllStatusCnt(ctx.getApplicationContext(), apicfg.userid,apicfg.deviceId);
        notifyFileDownload(downloadCnt[0],downloadCnt[1],downloadCnt[2]);
        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }
    }

    /**
     * Posts under DOWNLOAD_NOTIFY_ID, so each call replaces the previous progress notification.
     * Tapping it opens startActivity with extras that point to the download queue fragment.
     */
    public void updateNotification(int idIcon, CharSequence text, Class startActivity) {
        String title = getString(R.string.queue_download_name);
        Intent intent = new Intent(ctx, startActivity);
        intent.putExtra("from_notifi", true);
        intent.putExtra("taskTAG", DownloadQueueFragment.TAG );
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
        // newest extras are used.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notifyBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(idIcon)
                .setWhen(System.currentTimeMillis());
        // From Android Q the intent is attached as a full-screen intent; earlier versions attach
        // it as the content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notifyBuilder.setFullScreenIntent(contentIntent, true);
        } else {
            notifyBuilder.setContentIntent(contentIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notifyBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder.setChannelId(channelId);
        }
        Notification notification = notifyBuilder.build();

        nm.notify(DOWNLOAD_NOTIFY_ID, notification);
    }

    /**
     * A single Intent is kept and reused; each call overwrites its two extras before sending.
     */
    private void broadcastDownloadStatus(long idx, int percent) {
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
            broadcastIntent.setAction(DOWNLOADPERCENTUPDATE);
            broadcastIntent.setPackage(ctx.getPackageName());
        }
        broadcastIntent.putExtra("percent", percent);
        broadcastIntent.putExtra("dlid", idx);
        ctx.sendBroadcast(broadcastIntent);
    }

    private void startDownloadThread() {
        toRestart = false;
        // The config is reloaded on every call, and the Downloader keeps the object loaded at this
        // point.
        updateApicfg();
        // Start only when no download is running, a user is logged in and the queue has an item.
        // A running download picks up the new items itself. Otherwise, for a logged-in user, the
        // queue is treated as empty and the summary notification is posted.
        if (!isDownLoading && (mDownloadThread == null || mDownloadThread.isInterrupted()) && (apicfg != null && apicfg.userid != null)
                && (ctx.getApplicationContext() != null && DownloadQueueHelper.getTopDownloadQueueItem(ctx.getApplicationContext(),apicfg.userid,apicfg.deviceId) != null)) {
            // Set before the thread starts so the run loop's first check passes.
            isDownLoading = true;
            updateNotification(R.drawable.ic_downloading, ctx.getString(R.string.dialog_downloading), BaseDrawerActivity.class);
            mDownloadThread = new Thread(new Downloader(apicfg), "Downloader");
            mDownloadThread.setPriority(Thread.NORM_PRIORITY - 1);
            // Loaded from the database so that the thread's increments continue from the stored
            // totals.
            downloadCnt = DownloadQueueHelper.getAllStatusCnt(ctx.getApplicationContext(),apicfg.userid,apicfg.deviceId);
            mDownloadThread.start();
        } else {
            if (!isDownLoading && apicfg !=null && apicfg.userid!=null)
                queueEmpty();
        }
    }

    /**
     * The current item, thread and model are each null while no download runs or between two
     * items. isDownLoading is cleared before the interrupt so the run loop exits instead of
     * fetching the next item.
     */
    private void pauseDownloadThread() {
        // Read once into a local because the download thread may clear the shared field between
        // the check and the use.
        DownloadItem item = nowDownloadItem;
        if (item != null) {
            // The item is stored with status code -2 and a 0 percent broadcast.
            DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), item.idx, -2);
            broadcastDownloadStatus(item.idx, 0);
        }
        isDownLoading = false;
        if (mDownloadThread != null)
            mDownloadThread.interrupt();
        DownloadModel model = downloadmodel;
        // Cancels the model the thread is driving, besides interrupting the thread.
        if (model != null)
            model.cancelDownload();
        mDownloadThread = null;
        downloadmodel = null;
        nowDownloadItem = null;
        if (toRestart) startDownloadThread();
    }

    /**
     * Works on the config it received at start. Its relay changes on failure are made to that
     * object and saved to the config store.
     */
    private class Downloader implements Runnable {

        private static final int CHUNK_SIZE = 32 * 1024;

        private ApiConfig apicfg;

        Downloader(ApiConfig apicfg) {
            this.apicfg = apicfg;
        }

        @Override
        public void run() {
            while (isDownLoading) {
                // The top item is queried again on every pass, so each finished item is followed
                // by whatever is then at the head of the queue.
                nowDownloadItem = DownloadQueueHelper.getTopDownloadQueueItem(ctx.getApplicationContext(),apicfg.userid,apicfg.deviceId);
                if (nowDownloadItem == null) {
                    queueEmpty();
                    break;
                }
                // The overrides feed progress, size and success back into the service. Each first
                // checks nowDownloadItem, because a pause can null it while the download is still
                // running.
                downloadmodel = new DownloadModel(DownloadService.dlTmpExtName, nowDownloadItem.savepath, nowDownloadItem.autoRename ,nowDownloadItem.notifyOpenFile) {
                    @Override
                    protected void reportProgress(int percent) {
                        super.reportProgress(percent);
                        if (nowDownloadItem != null) {
                            // Scaled by 100 and divided back in onReportProgress: 42 becomes 4200
                            // and then 42 again.
                            onReportProgress(nowDownloadItem.idx, percent * 100);
                        } else {
                            cancelDownload();
                        }
                    }

                    @Override
                    protected void saveFileSize(long fileSize) {
                        super.saveFileSize(fileSize);
                        if (nowDownloadItem != null) {
                            nowDownloadItem.size = fileSize;
                            // Stored in the row and in the in-memory item, so the next relay
                            // attempt passes the known size.
                            DownloadQueueHelper.setItemSize(ctx.getApplicationContext(), nowDownloadItem.idx, nowDownloadItem.size);
                        } else {
                            cancelDownload();
                        }
                    }

                    @Override
                    protected void successSaveFile(long rowId, File savedFile) {
                        super.successSaveFile(rowId, savedFile);
                        // Posted to mHandler, which logs the success on the main looper.
                        mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SUCCEEDED));
                        // Keyed by the row id the model reports, and stores the saved file's
                        // actual name together with the success status.
                        DownloadQueueHelper.updateItemSavedFileName(ctx.getApplicationContext(), rowId, savedFile.getName(), DownloadStatus.Success.getInt());
                        broadcastDownloadStatus(rowId, 100);
                        // Successes are counted here, not in the Success case of the switch below.
                        downloadCnt[0]++;

                        // Hands the saved file to the media scanner so media indexing can include
                        // it.
                        MediaScannerConnection.scanFile(ctx.getApplicationContext(),
                                new String[]{savedFile.getAbsolutePath()}, null,
                                null);
                    }
                };
                // Starting at Fail makes the loop run once per relay until some status other than
                // Fail appears. With zero relays the loop never runs, and the check after it marks
                // the item failed.
                DownloadStatus status = DownloadStatus.Fail;
                for (int i = 0; status == DownloadStatus.Fail && i < apicfg.getWebRelaysSize(); i++) {
                    status = downloadmodel.download(nowDownloadItem.idx, getDirectDownloadUri(apicfg.getWebRelay(), nowDownloadItem), nowDownloadItem.filename, nowDownloadItem.size, false, -1);
                    // One analytics event is sent per attempt, with "0" for success and "1" for
                    // any other status.
                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("狀態", status == DownloadModel.DownloadStatus.Success ? "0" : "1");
                    AnalyticsUtility.sendEvent(ctx, map, "下載");
                    switch (status) {
                        case Success:
                            // Clears the model and the current item; the relay loop then ends
                            // because status is no longer Fail.
                            releaseDownloadModel();
                            break;
                        case NoPriority:
                            // Only rows with a positive idx are updated. The item gets its own
                            // status code, and the next pass of the outer loop fetches the new top
                            // item.
                            if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
                                DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 245);
                                broadcastDownloadStatus(nowDownloadItem.idx, -999);
                                downloadCnt[1]++;
                            }
                            break;
                        case Fail:
                            // Moves to the next relay and saves the config, then retries the same
                            // item. With 3 relays and 3 failures the loop ends after the third try
                            // with status Fail.
                            apicfg.nextWebRelay();
                            AwsConfigHelper.saveConfig(ctx.getApplicationContext(), apicfg);
                            break;
                        case NotInDownloadWhiteList:
                            if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
                                DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 302);
                                broadcastDownloadStatus(nowDownloadItem.idx, -999);
                                downloadCnt[1]++;
                            }
                            break;
                        case SharingExpired:
                            if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
                                DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 414);
                                broadcastDownloadStatus(nowDownloadItem.idx, -999);
                                downloadCnt[1]++;
                            }
                            break;
                        case CountExhausted:
                            if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
                                DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 415);
                                broadcastDownloadStatus(nowDownloadItem.idx, -999);
                                downloadCnt[1]++;
                            }
                            break;
                        case CopyFail:
                            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                            mainThreadHandler.post(() -> {
                                // UI 操作
                                Toast.makeText(ctx, "CopyFail", Toast.LENGTH_SHORT).show();
                            });
                            // falls through to the generic failure handling
                        default:
                            if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
                                DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 999);
                                broadcastDownloadStatus(nowDownloadItem.idx, -999);
                                downloadCnt[1]++;
                            }
                            // Handled here, before the next item is fetched into the shared fields.
                            onDownloadFailed("Fail");
                            break;
                    }
                }
                // Every relay failed: the item is marked failed, so the next pass moves on to the
                // next item instead of fetching this one again.
                if (status == DownloadStatus.Fail && nowDownloadItem != null && nowDownloadItem.idx > 0) {
                    DownloadQueueHelper.updateItemStatus(ctx.getApplicationContext(), nowDownloadItem.idx, 999);
                    broadcastDownloadStatus(nowDownloadItem.idx, -999);
                    downloadCnt[1]++;
                }

            }
        }

        /**
         * Builds the direct-download URL from the relay host, the token of the config for the
         * item's area id, the session id, the file id and the client parameters. It returns null
         * when either the zone config or the host is missing.
         */
        private String getDirectDownloadUri(String apiSvr, DownloadItem di) {
            ApiConfig zoneApiCfg = ASUSWebstorage.getApiCfg(String.valueOf(di.areaid));
            if (zoneApiCfg != null && apiSvr != null) {
                String deviceName = Build.DEVICE;
                try {
                    // The device name is Base64-encoded and then URL-encoded. If encoding throws,
                    // the name keeps the value from the last step that succeeded.
                    deviceName = Base64.encodeToBase64String(deviceName, "UTF-8");
                    deviceName = URLEncoder.encode(deviceName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String clientParams = "&x-asc-device-name=" + deviceName + "&x-asc-sid-version=" + ApiCookies.v_ClientVersion;

                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(apiSvr);
                sb.append("/webrelay/directdownload/");
                sb.append(zoneApiCfg.getToken());
                sb.append("/?dis=");
                sb.append(ApiCookies.sid);
                sb.append("&fi=");
                sb.append(di.fileid);
                sb.append("&pv=0");
                sb.append(clientParams);
                // Version -1 leaves out the ve parameter. For example, version 3 appends "&ve=3"
                // after the client parameters.
                if (di.version != -1) {
                    sb.append("&ve=");
                    sb.append(di.version);
                }
                return sb.toString();
            }
            return null;
        }

        private void releaseDownloadModel() {
            // When no model is set, the current item is left unchanged as well.
            if (downloadmodel != null) {
                downloadmodel.cancelDownload();
                downloadmodel = null;
                nowDownloadItem = null;
            }
        }
    }

    /**
     * Runs on the download thread from the default case, or on the handler for
     * MSG_DOWNLOAD_FAILED. It logs the failure, broadcasts -999 for the item and clears the shared
     * model and item fields.
     */
    private void onDownloadFailed(String msg) {
        AccessLogUtility.showErrorMessage(false, TAG, "Download stopped: " + msg, null);
        if (nowDownloadItem != null && nowDownloadItem.idx > 0) {
            broadcastDownloadStatus(nowDownloadItem.idx, -999);
        }
        if (downloadmodel != null)
            downloadmodel.cancelDownload();

        downloadmodel = null;
        nowDownloadItem = null;
    }

    private void onReportProgress(long idx, int bytesProgress) {
        // Undoes the scaling by 100 done in reportProgress.
        int percent = bytesProgress / 100;
        long now = System.currentTimeMillis();
        // Broadcasts at most about once per second, except that 100 percent is always sent. A
        // report 500 ms after the last one is dropped.
        if ((now - preProgressTime) > 1000 || percent == 100) {
            preProgressTime = now;

            broadcastDownloadStatus(idx, percent);
        }
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * service. Unknown message ids throw.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_FAILED:
                    onDownloadFailed((String) msg.obj);
                    break;
                case MSG_DOWNLOAD_SUCCEEDED:
                    AccessLogUtility.showInfoMessage(false, TAG, "Download Successed", null);
                    break;
                case MSG_REPORT_PROGRESS:
                case MSG_REPORT_VERIFYING:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown message id " + msg.what);
            }
        }
    };

    /**
     * Used by all three notification builders and by the channel check in onCreate.
     */
    public static final String channelId = "downloadChannel";
    /**
     * Builds text such as "label:3 label:1 label:0" for 3 successes, 1 failure and 0 paused, and
     * shows the success count as the badge number. Nothing is posted when all three counts are
     * zero.
     */
    public void notifyFileDownload(int success,int fail,int pause) {
        String title = ctx.getString(R.string.queue_download_name);
        String download = ctx.getString(R.string.cloud_status_0);
        String failed = ctx.getString(R.string.cloud_status_999);
        String suspend = ctx.getString(R.string.queue_stop);
        CharSequence text = download+":"+success+" "+failed+":"+fail+" "+suspend+":"+pause;
        Intent intent = new Intent(this, BaseDrawerActivity.class);
        intent.putExtra("from_notifi", true);
        intent.putExtra("taskTAG", DownloadQueueFragment.TAG );
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notifyBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.icon_downloading_done)
                .setNumber(success)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notifyBuilder.setFullScreenIntent(contentIntent, true);
        } else {
            notifyBuilder.setContentIntent(contentIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notifyBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder.setChannelId(channelId);
        }
        Notification notification = notifyBuilder.build();
        if (success > 0 || fail > 0 || pause > 0){
            // The icon resource id serves as the notification id, so this summary is separate from
            // the progress notification and survives nm.cancel(DOWNLOAD_NOTIFY_ID).
            nm.notify(R.drawable.icon_downloading_done, notification);
        }
    }

    /**
     * Posts a notification per downloaded file that can open the file in a viewer app. Nothing is
     * posted for an empty path or a missing file.
     */
    public void notifyFileOpen(String fileFullPath){
        File file = new File(fileFullPath);
        String title = ctx.getString(R.string.queue_download_name);
        if (fileFullPath!= null && !fileFullPath.equals("") && file.exists()){
            String type = null;//MIME type
            String fileExt=null;//副檔名
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String fname = file.getName().trim();
            // Takes the text after the last dot, so "report.xlsx" gives "xlsx". A name with no dot
            // yields the whole name, because lastIndexOf returns -1.
            fileExt = fname.substring(fname.lastIndexOf(".") + 1);
            /**
             * handle android 7.0 secured file path to nougat format
             */
            Uri uri;
            // From Android N the file is exposed as a FileProvider content URI with read
            // permission granted; earlier versions use a file URI.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(ctx, "com.asuscloud.webstoragegov.fileProvider", file);
            }else{
                uri = Uri.fromFile(file);
            }
            // All three spreadsheet extensions get one fixed MIME type; every other extension is
            // looked up in MimeTypeMap.
            if (fileExt.equals("xls") || fileExt.equals("xlsx") || fileExt.equals("xlsm")) {
                type = "application/vnd.ms-excel";
            } else {
                type = mime.getMimeTypeFromExtension(fileExt);
            }
            PendingIntent contentIntent = null;
            // No PendingIntent is built when no MIME type is found, so the builder receives null.
            if (type != null && type.length() > 0){
                intent.setDataAndType(uri, type);
                intent.putExtra("from_notifi", true);
                intent.putExtra("taskTAG", DownloadQueueFragment.TAG);
                contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            Notification.Builder notifyBuilder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(file.getName())
                    .setSmallIcon(R.drawable.icon_downloading_done)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notifyBuilder.setFullScreenIntent(contentIntent, true);
            } else {
                notifyBuilder.setContentIntent(contentIntent);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notifyBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyBuilder.setChannelId(channelId);
            }
            Notification notification = notifyBuilder.build();
            // The file's hash code is used as the notification id, so each file gets its own
            // notification and a repeated file replaces its earlier one.
            nm.notify(file.hashCode(), notification);
        }
    }
}
