/*
 * Receives files shared from other apps and queues them for upload to a folder the user picks.
 * onCreate asks for write access on Android 6 and later, then initQuickUpload gathers the shared
 * Uris into the static list ASUSWebstorage.auxFile and opens the folder picker preset to the
 * recent or quick upload folder. When the picker returns, the chosen folder is saved as the recent
 * upload folder. Each Uri is then looked up for its name and size, stored with a Base64-encoded
 * path and name, and added to the upload queue. The static list is cleared once the result is
 * handled.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.AnalyticsUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;
import com.zallenor.utils.codec.Base64;

import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;

public class QuickUploadToSelectActivity extends Activity {

    /**
     * Request code for the write permission, matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_WRITE = 0;
    private static final String TAG = QuickUploadToSelectActivity.class.getSimpleName();
    /**
     * Filled from the share intent by getShareUploadItem and then published as
     * ASUSWebstorage.auxFile, which is what the rest of the class reads.
     */
    private ArrayList<Uri> auxFile = new ArrayList<Uri>();
    /**
     * Stays -999 until initQuickUpload reads the account setting; selectUploadFolder treats any
     * value at or below zero as no folder.
     */
    private long uploadFolderId = -999;
    private String uploadFolderName;
    private ApiConfig apiConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiConfig = ASUSWebstorage.getApiCfg("0");
        // Runtime permissions exist only from Android 6 (API 23), so older versions go straight to
        // initQuickUpload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckWrite = ContextCompat.checkSelfPermission(QuickUploadToSelectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(QuickUploadToSelectActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_WRITE);
            } else {
                initQuickUpload();
            }
        } else {
            initQuickUpload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE:
                // Only the first result is checked, matching the single permission asked for in
                // onCreate; a denial shows a dialog whose button opens the system settings and
                // ends this activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initQuickUpload();
                } else {
                    AlertDialogComponent.showMessage(QuickUploadToSelectActivity.this, getString(R.string.app_permissions_title),
                            getString(R.string.app_permissions_message), getString(R.string.app_permissions_go),
                            (dialog, which) -> {
                                dialog.dismiss();
                                GoPageUtil.goSystemSetting(QuickUploadToSelectActivity.this);
                                finish();
                            });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the folder picker opened by selectUploadFolder; any other or cancelled
        // result clears the shared list and finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String currentTargetFolder = extras.getString("currentTargetFolder");
                String currentTargetFolderDisplay = extras.getString("currentTargetFolderDisplay");

                // 更改最近上傳路徑
                AccSetting accSetting = ASUSWebstorage.getAccSetting(apiConfig.userid);
                if (accSetting != null) {
                    // The picked folder id arrives as a string and is parsed both for the recent
                    // folder setting and for each upload item.
                    accSetting.recentUploadFolder = Long.parseLong(currentTargetFolder);
                    accSetting.recentUploadFolderName = currentTargetFolderDisplay;
                    AccSettingHelper.updateRecentUploadSetting(QuickUploadToSelectActivity.this, accSetting);
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("檔案", "外部分享");
                AnalyticsUtility.sendEvent(QuickUploadToSelectActivity.this, map, "上傳");
                // Each shared Uri is queried through the content resolver for its display name and
                // size; for example, two shared photos give two queue rows, both pointing to the
                // same folder.
                for (int i = 0; i < ASUSWebstorage.auxFile.size(); i++) {
                    Uri fileUrl = ASUSWebstorage.auxFile.get(i);
                    Cursor returnCursor = this.getContentResolver().query(fileUrl, null, null, null, null);
                    if (returnCursor != null && returnCursor.moveToFirst()) {
                        int nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                        String filename = returnCursor.getString(nameIndex);
                        int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                        long filesize = returnCursor.getLong(sizeIndex);
                        returnCursor.close();
                        UploadItem uploadItem = new UploadItem();
                        // Path and file name are stored Base64-encoded; uptype 5 and
                        // delAfterUpload 0 are fixed for every shared file.
                        uploadItem.path = Base64.encodeToString(fileUrl.toString().getBytes());
                        uploadItem.uploadFileName = Base64.encodeToString(filename.getBytes());
                        uploadItem.size = filesize;
                        uploadItem.uptype = 5;
                        uploadItem.userid = apiConfig.userid;
                        uploadItem.homeid = apiConfig.deviceId;
                        uploadItem.uploadFolder = Long.parseLong(currentTargetFolder);
                        uploadItem.delAfterUpload = 0;

                        // 添加上傳資訊並執行上傳
                        UploadQueueHelper.insertUploadItem(this.getApplicationContext(), uploadItem);
                        try {
                            AccessLogUtility.showInfoMessage(false,
                                    TAG, "start upload", null);
                            AWSUploader.startUploadTask(this, true);
                            Toast.makeText(this.getApplicationContext(),
                                    R.string.msg_create_file_add_to_uploadq, Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            AccessLogUtility.showErrorMessage(false, TAG,
                                    e.getMessage(), e);
                        } finally {
                            // finish() only marks the activity to end, so the loop still goes on
                            // through the remaining Uris.
                            finish();
                        }
                    } else {
                        if (returnCursor != null) {
                            returnCursor.close();
                        }
                        // A Uri with no readable row is skipped with a toast, and later Uris are
                        // still processed.
                        Toast.makeText(QuickUploadToSelectActivity.this.getApplicationContext(),
                                R.string.cloud_status_999, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            // Clearing the static list makes the next share read its own intent in
            // initQuickUpload.
            ASUSWebstorage.auxFile = null;
        } else {
            ASUSWebstorage.auxFile = null;
            finish();
        }
    }

    /**
     * 預備快速上傳
     */
    private void initQuickUpload() {
        // An existing non-empty list is kept and reused instead of reading this intent; only a
        // null or empty list is filled from getIntent().
        if (ASUSWebstorage.auxFile == null || ASUSWebstorage.auxFile.size() <= 0) {
            getShareUploadItem(getIntent());
            ASUSWebstorage.auxFile = auxFile;
        }

        // If the config must be fetched again, the splash page opens and no folder is chosen here.
        if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
            GoPageUtil.goSplashPage(QuickUploadToSelectActivity.this);
        } else {
            AccSetting accSetting = ASUSWebstorage.getAccSetting(apiConfig.userid);
            uploadFolderId = accSetting.recentUploadFolder;

            // A negative recent folder means none was saved, so the quick upload folder and its
            // name are used instead; for example, recent -1 and quick 42 preset the picker to 42.
            if (uploadFolderId < 0) {
                uploadFolderId = accSetting.quickUploadFolder;
                uploadFolderName = accSetting.quickUploadFolderName;
            } else {
                uploadFolderName = accSetting.recentUploadFolderName;
            }
            // The picker opens only when at least one Uri was shared.
            if (ASUSWebstorage.auxFile != null && ASUSWebstorage.auxFile.size() > 0) {
                selectUploadFolder(null);
            }
        }
    }

    /**
     * 取得上傳媒體檔資訊
     *
     * @param intent 帶入資訊
     */
    private void getShareUploadItem(Intent intent) {
        // Only ACTION_SEND_MULTIPLE and ACTION_SEND are read; any other or missing action leaves
        // the list unchanged.
        String action = intent.getAction();
        Uri uri = null;

        if (action != null) {
            if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    auxFile.addAll(imageUris);
                }
            } else if (action.equals(Intent.ACTION_SEND)) {
                // ACTION_SEND without EXTRA_STREAM (plain text) adds nothing to the list.
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    auxFile.add(uri);
                }
            }
        }
    }

    /**
     * Public with a View argument so it can serve as a click handler; initQuickUpload calls it
     * with null.
     */
    public void selectUploadFolder(View view) {
        Intent it = new Intent(this, TargetFolderSelectActivity.class);
        it.putExtra("windowtitle", getString(R.string.window_choose_upload_location));
        it.putExtra("operation", TargetFolderSelectActivity.OPERATION_SHARE);

        // 選取完成後的動作名稱
        it.putExtra("rulesave", getString(R.string.menu_upload_bttn));
        // A folder id of zero or less is not used as a preset, and the picker then starts at
        // MySyncFolder.
        if (uploadFolderId > 0) {
            it.putExtra("currentTargetFolder", String.valueOf(uploadFolderId));
            it.putExtra("currentTargetFolderDisplay", uploadFolderName);

        } else {
            it.putExtra("currentTargetFolder", apiConfig.MySyncFolderId);
            it.putExtra("currentTargetFolderDisplay", getString(R.string.navigate_root_my_syncfolder));
        }
        // Request code 0 is the one onActivityResult accepts.
        startActivityForResult(it, 0);

    }
}
