/*
 * Starts a quick capture (photo, video, audio or note, chosen by the int extra "quickCapture") and
 * queues the captured file for upload to the account's quick upload folder. onCreate checks login
 * and the saved folder. If no folder is set, it first opens the folder picker (request code 100)
 * or runs GoMySyncTask, and the picked folder is saved before capture begins.
 * startWidgetEventProcess asks for storage permissions through PermissionUtil, whose success
 * callback runs okClick to launch the capture screen. startUploadMediaFunction turns results for
 * request codes 0 to 3 into an UploadItem, and addCreateUploadTask inserts it into the upload
 * queue, starts the uploader and finishes the activity.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.GoMySyncTask;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.model.InputFileNameDialog;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.AnalyticsUtility;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.MediaUtility;
import com.zallenor.asuswebstorage.utility.PermissionUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import java.util.Date;

import net.obmevia.aws.api.ApiConfig;

public class QuickCaptureActivity extends Activity {
    private static final String TAG = QuickCaptureActivity.class.getSimpleName();
    /**
     * Created only in startWidgetEventProcess and null before that, so onRequestPermissionsResult
     * forwards nothing until a permission request has been made.
     */
    protected PermissionUtil permissionUtil = null;
    /**
     * Loaded by checkLoginStatus for the logged-in user id, and written back when a new quick
     * upload folder is picked in onActivityResult; it stays null if the login check fails.
     */
    private AccSetting accSetting;
    /**
     * Read in onActivityResult as well as onCreate, so a handled result has the current user id
     * and device id.
     */
    private ApiConfig apicfg;
    // 快速上傳路徑id
    private long uploadFolderId = -999;
    // 由那個快速鍵來
    private int widgetEvent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apicfg = ASUSWebstorage.getApiCfg("0");
        // This must run before the folder check below, because it sets uploadFolderId from the
        // account setting. With no user id the splash page is opened instead and this screen ends.
        checkLoginStatus();
        if (isFinishing()) {
            return;
        }

        // 判斷是否有設定快速上傳路徑
        if (uploadFolderId > 0) {
            // A positive id means a folder is already set, so capture starts at once; the default
            // -999 and any zero or negative saved value take the folder setup path below.
            startWidgetEventProcess();
        } else {
            Intent it = new Intent(this, TargetFolderSelectActivity.class);
            it.putExtra("windowtitle", getString(R.string.long_click_set_upload));
            it.putExtra("operation", TargetFolderSelectActivity.OPERATION_SHARE);

            // The picker is opened only when the MySyncFolder id is known and non-blank, so it can
            // start there; otherwise GoMySyncTask is run with the same config.
            if (apicfg != null && apicfg.MySyncFolderId != null && apicfg.MySyncFolderId.trim().length() > 0) {
                // 選取完成後的動作名稱
                it.putExtra("currentTargetFolder", apicfg.MySyncFolderId);
                it.putExtra("rulesave", getString(R.string.btn_complete));
                it.putExtra("currentTargetFolderDisplay", getString(R.string.navigate_root_my_syncfolder));

                // Request code 100 is the one onActivityResult treats as a folder choice, with the
                // chosen id in the "currentTargetFolder" extra.
                startActivityForResult(it, 100);
            } else {
                // 先取路徑 MySyncFolder
                GoMySyncTask goMySyncTask = new GoMySyncTask(QuickCaptureActivity.this, apicfg, true, true);
                goMySyncTask.execute(null, (Void[]) null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes apicfg, accSetting and uploadFolderId before the result is used, since the
        // folder branch writes to accSetting and the media branch reads the user id and
        // uploadFolderId.
        apicfg = ASUSWebstorage.getApiCfg("0");
        checkLoginStatus();
        AccessLogUtility.showInfoMessage(true, TAG, "requestCode:" + requestCode + " resultCode:" + resultCode, null);
        // Three cases are handled: a folder choice (code 100), a capture result (codes 0 to 3),
        // and a cancel of any request, which just finishes; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            // 重設路徑，開始錄音錄影
            Bundle extras = data.getExtras();
            if (extras != null) {
                String currentTargetFolder = extras.getString("currentTargetFolder");
                String currentTargetFolderDisplay = extras.getString("currentTargetFolderDisplay");
                AccessLogUtility.showInfoMessage(true, TAG, "currentTargetFolder:" + currentTargetFolder + "/" + currentTargetFolderDisplay, null);
                // 更新快速上傳路徑
                if (accSetting != null) {
                    // The picker returns the id as a string, so it is parsed to a long; the same
                    // value is then kept in uploadFolderId so the upload built later goes there.
                    accSetting.quickUploadFolder = Long.parseLong(currentTargetFolder);
                    accSetting.quickUploadFolderName = currentTargetFolderDisplay;
                    AccSettingHelper.updateQuickUploadSetting(this, accSetting);
                    uploadFolderId = accSetting.quickUploadFolder;
                    // With the folder saved, capture now starts just as if the folder had been set
                    // from the start.
                    startWidgetEventProcess();
                } else {
                    showToSetUploadFolder();
                }
            } else {
                showToSetUploadFolder();
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3)) {
            // 判斷為新手機時，期望新手機camera會回覆output屬性欄位資料
            Uri mediaUri = null;
            // A result that reports the file location in an "output" string extra is used
            // directly; otherwise the Uri from MediaUtility.getMediaPathUri() is used.
            if (data != null && data.getExtras() != null && data.getExtras().getString("output") != null) {
                Bundle bundle = data.getExtras();
                mediaUri = Uri.parse(bundle.getString("output"));
            } else {
                // 判斷為舊手機時，沒有效果，改讀取暫存物件
                mediaUri = MediaUtility.getMediaPathUri();
            }

            if (mediaUri != null) {
                startUploadMediaFunction(requestCode, mediaUri);
            } else {
                // Without any Uri nothing can be uploaded, so a message is shown and the activity
                // finishes when its button is pressed.
                AlertDialogComponent.showMessage(QuickCaptureActivity.this, null, getString(R.string.setting_changed_msg), (dialogInterface, i) -> finish());
            }
        }
        // 取消動作直接結束程序
        else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to PermissionUtil, which holds the success and failure listener set up
        // in startWidgetEventProcess.
        if (permissionUtil != null)
            permissionUtil.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 啟動選項事件
     */
    private void startWidgetEventProcess() {
        // The anonymous InputFileNameDialog routes its addUploadTask into addCreateUploadTask, so
        // an item it builds is queued the same way as a captured file.
        new InputFileNameDialog(QuickCaptureActivity.this) {
            @Override
            protected void addUploadTask(Context ctx, UploadItem uploadItem) {
                addCreateUploadTask(ctx, uploadItem);
            }
        };

        AccessLogUtility.showInfoMessage(true, TAG, "bind service ok", null);

        Intent data = this.getIntent();
        // The action comes from the launching intent and is dispatched by okClick: 0 photo, 1
        // video, 2 audio, 3 note; a missing extra gives -1.
        widgetEvent = data.getIntExtra("quickCapture", -1);
        if (widgetEvent != -1) {
            //拍照、攝影、錄音要求Storage和錄音權限。
            String[] PERMISSIONS;
            // Only audio recording (2) also needs RECORD_AUDIO; every other event asks for the two
            // storage permissions alone.
            if (widgetEvent == 2) {
                PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            } else {
                PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            // Capture starts only from requestSuccess; a denial shows a toast and ends the
            // activity, so nothing is captured without the permissions.
            permissionUtil = new PermissionUtil(this, PERMISSIONS, new PermissionUtil.RequestListener() {
                @Override
                public void requestSuccess() {
                    okClick(null);
                }

                @Override
                public void requestFail(String[] deniedPermissions) {
                    Toast.makeText(QuickCaptureActivity.this, R.string.storage_access_required_upload, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            permissionUtil.requestPermissions();

        } else {
            // No event in the intent means there is nothing to capture, so the splash page opens
            // instead.
            GoPageUtil.goSplashPage(this);
        }
    }

    /**
     * Takes a View so it can also serve as a click handler; the permission callback calls it with
     * null. Each case logs, sends an analytics event naming the action with the widget as source,
     * then opens the capture screen.
     */
    public void okClick(View view) {
        ArrayMap<String, String> map = new ArrayMap<>();
        switch (widgetEvent) {
            case 0:
                // 拍照動作
                AccessLogUtility.showInfoMessage(true, TAG, "Camera is pressed", null);
                map.put("拍照", "小工具");
                AnalyticsUtility.sendEvent(QuickCaptureActivity.this, map, "上傳");
                // The photo file name is "IMAGE_" plus the current time in
                // DATE_AND_TIME_NOT_SYMBOL format plus ".jpg"; the video case builds "VIDEO_"
                // names the same way with ".mp4".
                MediaUtility.requestCamera(this, "IMAGE_" + DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())) + ".jpg");
                break;
            case 1:
                // 錄影動作
                AccessLogUtility.showInfoMessage(true, TAG, "VideoCamera is pressed", null);
                map.put("錄影", "小工具");
                AnalyticsUtility.sendEvent(QuickCaptureActivity.this, map, "上傳");
                MediaUtility.requestVideo(this, "VIDEO_" + DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())) + ".mp4");
                break;
            case 2:
                // 錄音動作
                AccessLogUtility.showInfoMessage(true, TAG, "Audio is pressed", null);
                map.put("錄音", "小工具");
                AnalyticsUtility.sendEvent(QuickCaptureActivity.this, map, "上傳");
                MediaUtility.requestAudioPage(this, DialogAudioActivity.class);
                break;
            case 3:
                // 記事動作
                AccessLogUtility.showInfoMessage(true, TAG, "Note is pressed", null);
                map.put("記事", "小工具");
                AnalyticsUtility.sendEvent(QuickCaptureActivity.this, map, "上傳");
                MediaUtility.requestNotePage(this, DialogNoteActivity.class);
                break;
            // An event outside 0 to 3 cannot be handled, so the activity just ends.
            default:
                finish();
                break;
        }
    }

    /**
     * 更改快速上傳設定
     */
    private void showToSetUploadFolder() {
        // 彈出提示，導向初始設定路徑
        AlertDialogComponent.showMessage(QuickCaptureActivity.this, null, getString(R.string.widget_set_upload_empty),
                getString(R.string.Btn_confirm),
                (dialogInterface, i) -> {
                    // Fetches a fresh config for the task rather than using the apicfg field.
                    GoMySyncTask goMySyncTask = new GoMySyncTask(QuickCaptureActivity.this, ASUSWebstorage.getApiCfg("0"), true, true);
                    goMySyncTask.execute(null, (Void[]) null);
                });
    }

    /**
     * 預備資料
     */
    private void checkLoginStatus() {
        // A missing config or blank user id counts as not logged in; the splash page is opened and
        // accSetting and uploadFolderId are left unchanged.
        if (apicfg == null || apicfg.userid == null || apicfg.userid.trim().length() == 0) {
            GoPageUtil.goSplashPage(this);
        } else {
            // The saved quick upload folder becomes the destination for this capture.
            accSetting = ASUSWebstorage.getAccSetting(apicfg.userid);
            uploadFolderId = accSetting.quickUploadFolder;
        }
    }

    /**
     * 上傳媒體檔至 aws
     *
     * @param mediaUri 媒體檔的 Uri
     */
    void startUploadMediaFunction(int requestCode, Uri mediaUri) {
        String mediaFileName = MediaUtility.getMediaNameByUri(this, mediaUri, requestCode);
        long mediaFileSize = MediaUtility.getMediaSizeByUri(this, mediaUri, requestCode);

        int uptype = -1;
        // Request codes map to upload types: 0 and 1 give 0, 2 gives 1 and 3 gives 2, so a result
        // for code 3 queues uptype 2; any other code leaves -1.
        switch (requestCode) {
            case 0:
            case 1:
                uptype = 0;
                break;
            case 2:
                uptype = 1;
                break;
            case 3:
                uptype = 2;
                break;
        }

        AccessLogUtility.showInfoMessage(true, TAG, "start Upload : " + mediaFileName, null);
        // The item takes the user and device ids from apicfg, the Uri as text, the name and size
        // read from it, and uploadFolderId as the target folder; the last argument is an empty
        // string.
        UploadItem uploadItem = new UploadItem(apicfg.userid, apicfg.deviceId, mediaUri.toString(), mediaFileName, mediaFileSize, uptype, uploadFolderId, "");
        addCreateUploadTask(QuickCaptureActivity.this, uploadItem);
    }

    /**
     * 執行上傳檔案
     *
     * @param ctx        context
     * @param uploadItem 上傳資訊
     */
    private void addCreateUploadTask(Context ctx, UploadItem uploadItem) {
        // The "added to upload queue" toast shows only when the insert and the upload start
        // succeed; the finally block finishes either way.
        try {
            // Uses the application context for the queue and the toasts, which stays valid after
            // finish() ends this activity.
            UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), uploadItem);
            AWSUploader.startUploadTask(ctx, true);
            Toast.makeText(ctx.getApplicationContext(), R.string.msg_create_file_add_to_uploadq, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ctx.getApplicationContext(), R.string.fail_msg, Toast.LENGTH_LONG).show();
        } finally {
            finish();
        }
    }
}
