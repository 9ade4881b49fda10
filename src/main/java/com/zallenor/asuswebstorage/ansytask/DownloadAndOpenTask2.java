/*
 * Drives a DownloadModel in a loop over the account's web relays. Each failed attempt moves to the
 * next relay and saves the config, until one succeeds, the task is cancelled, or every relay has
 * been tried. The area chooses which config's token goes into the URL, while the relay list always
 * comes from apiConfig. An anonymous DownloadModel subclass records the saved file, which
 * doInBackground dates and onPostExecute opens.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.model.DownloadModel;
import com.zallenor.asuswebstorage.model.DownloadModel.DownloadStatus;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

/**
 * Downloads one file, or one version of it, from the web relay into the cache, under a folder of
 * its own, and opens it with the app the system picks. A progress dialog shows meanwhile;
 * cancelling it stops the download. Relays are tried in turn as the download service does.
 */
public class DownloadAndOpenTask2 extends AsyncTask<Object, Void, DownloadStatus> {
    public static final String TAG = DownloadAndOpenTask2.class.getSimpleName();

    private final Activity activity;
    private final int area;
    private final ApiConfig apiConfig;
    private final long fileId;
    private final String display;
    private final long size;
    private final long fileUploadTime;
    private final int version;
    /**
     * Written on the background thread and read by the dialog's cancel listener on the main
     * thread; null until doInBackground creates it.
     */
    private DownloadModel downloadModel;
    private AlertDialog dialog;
    /**
     * Set only from successSaveFile, so it stays null when nothing was saved.
     */
    private File savedFile;

    /**
     * Downloads the file's current version.
     */
    public DownloadAndOpenTask2(Activity activity, int area, ApiConfig apiConfig, long fileId, String display,
            long size, long fileUploadTime) {
        // -1 leaves the ve parameter out of the download URL.
        this(activity, area, apiConfig, fileId, display, size, fileUploadTime, -1);
    }

    /**
     * version -1 (or 0) is the current version. fileUploadTime, in milliseconds, becomes the saved
     * file's modification time.
     */
    public DownloadAndOpenTask2(Activity activity, int area, ApiConfig apiConfig, long fileId, String display,
            long size, long fileUploadTime, int version) {
        this.activity = activity;
        this.area = area;
        this.apiConfig = apiConfig;
        this.fileId = fileId;
        this.display = display;
        this.size = size;
        this.fileUploadTime = fileUploadTime;
        this.version = version;
    }

    @Override
    protected void onPreExecute() {
        // true makes the dialog cancelable; its cancel listener runs on the main thread.
        dialog = AlertDialogComponent.showProgressDialog(activity, R.layout.dialog_progress,
                activity.getString(R.string.dialog_downloading), true, d -> {
                    // cancel(true) makes onCancelled run instead of onPostExecute, and
                    // cancelDownload stops the model's transfer itself.
                    cancel(true);
                    // Copied to a local, so the null check and the call use the same value.
                    DownloadModel model = downloadModel;
                    if (model != null) {
                        model.cancelDownload();
                    }
                });
    }

    @Override
    protected DownloadStatus doInBackground(Object... params) {
        // Area 0 uses the config given. Any other area loads that area's config by its number as a
        // string, and a missing config fails at once.
        ApiConfig zoneApiCfg = area == 0 ? apiConfig : ASUSWebstorage.getApiCfg(String.valueOf(area));
        if (zoneApiCfg == null) {
            return DownloadStatus.Fail;
        }
        // Each file id gets its own cache subfolder, so two files with the same name do not
        // collide.
        File dir = new File(StorageUtility.getCacheDir(activity), String.valueOf(fileId));
        downloadModel = new DownloadModel(DownloadService.dlTmpExtName, dir.getAbsolutePath(), 0, 0) {
            @Override
            protected void successSaveFile(long rowId, File file) {
                super.successSaveFile(rowId, file);
                savedFile = file;
            }
        };
        DownloadStatus status = DownloadStatus.Fail;
        // With three relays, at most three attempts run. A success ends the loop, and a cancel
        // stops it before the next attempt. With no relays the loop never runs and Fail is
        // returned.
        for (int i = 0; status == DownloadStatus.Fail && !isCancelled() && i < apiConfig.getWebRelaysSize(); i++) {
            // The relay comes from apiConfig on each attempt, and the token from the area's
            // config.
            status = downloadModel.download(-1, getDirectDownloadUri(apiConfig.getWebRelay(), zoneApiCfg.getToken()),
                    display, size, false, -1);
            if (status == DownloadStatus.Fail) {
                // The advanced relay is saved, so later downloads start from the relay after the
                // one that failed.
                apiConfig.nextWebRelay();
                AwsConfigHelper.saveConfig(activity.getApplicationContext(), apiConfig);
            }
        }
        // Only a positive upload time is applied; 0 or less leaves the time the file was written.
        if (savedFile != null && fileUploadTime > 0) {
            savedFile.setLastModified(fileUploadTime);
        }
        return status;
    }

    @Override
    protected void onPostExecute(DownloadStatus status) {
        dismissDialog();
        // A finishing activity gets no file opened and no message, though the dialog has already
        // been dismissed.
        if (activity.isFinishing()) {
            return;
        }
        // A Success status without a saved file is also shown as an error message.
        if (status == DownloadStatus.Success && savedFile != null) {
            ASUSWebstorage.openFile(activity, savedFile, display);
        } else {
            // The status number is turned into text for the Downloader process.
            AlertDialogComponent.showMessage(activity, null,
                    ASUSWebstorage.getProcessStatus(activity, status.getInt(), "Downloader"));
        }
    }

    @Override
    protected void onCancelled(DownloadStatus status) {
        // Only the dialog is closed; a cancelled download opens nothing and shows no message.
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The same direct-download URL that DownloadService builds for a queue item.
     */
    private String getDirectDownloadUri(String apiSvr, String token) {
        String deviceName = Build.DEVICE;
        try {
            // The device name is Base64-encoded and then URL-encoded; if encoding fails, the raw
            // Build.DEVICE is kept.
            deviceName = URLEncoder.encode(Base64.encodeToBase64String(deviceName, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://").append(apiSvr).append("/webrelay/directdownload/").append(token);
        // fi is the file id and pv is always 0; sid and the client version come from ApiCookies
        // static fields.
        sb.append("/?dis=").append(ApiCookies.sid).append("&fi=").append(fileId).append("&pv=0");
        sb.append("&x-asc-device-name=").append(deviceName).append("&x-asc-sid-version=").append(ApiCookies.v_ClientVersion);
        // Only -1 leaves ve out. Any other value is appended, so version 3 adds &ve=3, and 0 adds
        // &ve=0.
        if (version != -1) {
            sb.append("&ve=").append(version);
        }
        return sb.toString();
    }
}
