/*
 * Guide screen that offers to back up camera photos. The user picks between uploading all photos
 * or only new ones, can change the network mode stored as "wifi_limit" in the "aws" preferences,
 * and then turns upload on or skips. Turning it on first requests storage permissions through
 * PermissionUtil. On grant, turnOnCameraUpload starts MediaAutoUploadUtil and opens
 * GuideAutoUploadActivity; on denial, a snackbar links to the system settings. Skipping marks the
 * guide as shown on the current account and runs GoMySyncTask.
 */
package com.zallenor.asuswebstorage.view.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.ansytask.GoMySyncTask;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.utility.AnalyticsUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.MediaAutoUploadUtil;
import com.zallenor.asuswebstorage.utility.PermissionUtil;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.view.GuideAutoUploadActivity;
import com.zallenor.asuswebstorage.view.component.SnackBarComponent;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

public class CameraUploadGuideActivity extends Activity implements View.OnClickListener {
    public static final String TAG = CameraUploadGuideActivity.class.getSimpleName();
    Context ctx;
    ApiConfig config;
    Button turnOnCameraUploadBtn;
    Button changeNetSettingBtn;
    TextView backupSettingTextView;
    RadioButton syncAllRdoBtn;
    RadioButton syncNewRdoBtn;
    PermissionUtil permissionUtil;
    /**
     * Selected item in the network-mode dialog: 0 stores wifi_limit true, and any other value
     * stores false. It starts at 0, and the saved preference is not read back here.
     */
    int usingNetModeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        config = ASUSWebstorage.getApiCfg("0");
        initUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits the app through ASUSWebstorage.exitAp instead of returning to an earlier
            // page; returning false skips the default handling.
            ASUSWebstorage.exitAp((Activity) ctx);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // A new map is built on every click and sent as the analytics event's parameters; the
        // network-setting click sends nothing.
        ArrayMap<String, String> eventAction = new ArrayMap<String, String>();
        switch (v.getId()) {
            case R.id.btn_change_net_setting:
                settingUsingNetMode();
                break;
            case R.id.btn_turn_on_camera_upload:
                // The label depends only on syncAllRdoBtn, so with neither radio checked the event
                // still reports the new-photos choice.
                eventAction.put("確定", (syncAllRdoBtn.isChecked() ? "上傳全部" : "上傳新照片"));
                AnalyticsUtility.sendEvent(this, eventAction, "相機上傳");
                checkPermission();
                break;
            case R.id.btn_close_page:
                eventAction.put("不要備份", "不要備份");
                AnalyticsUtility.sendEvent(this, eventAction, "相機上傳");
                gotoMySyncFolder(null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the PermissionUtil built in checkPermission; it is null until
        // the turn-on button is first pressed.
        if (permissionUtil != null)
            permissionUtil.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initUi() {
        setContentView(R.layout.activity_camera_upload_guide);
        turnOnCameraUploadBtn = findViewById(R.id.btn_turn_on_camera_upload);
        changeNetSettingBtn = findViewById(R.id.btn_change_net_setting);
        backupSettingTextView = findViewById(R.id.txt_use_net_setting);
        syncAllRdoBtn = findViewById(R.id.rdo_btn_sync_all);
        syncNewRdoBtn = findViewById(R.id.rdo_btn_sync_new);

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        changeNetSettingBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeNetSettingBtn.getPaint().setAntiAlias(true);

        turnOnCameraUploadBtn.setOnClickListener(this);
        changeNetSettingBtn.setOnClickListener(this);
        findViewById(R.id.btn_close_page).setOnClickListener(this);
    }

    private void turnOnCameraUpload() {
        // Looks up the account settings by the user id of config "0" at call time, not through the
        // config field read in onCreate.
        AccSetting accSetting = ASUSWebstorage.getAccSetting(ASUSWebstorage.getApiCfg("0").userid);
        // FROM_NOW is the default. With neither radio checked, no upload task starts, but the
        // guide page still opens with FROM_NOW.
        MediaAutoUploadUtil.UploadType uploadType = MediaAutoUploadUtil.UploadType.FROM_NOW;
        if (syncAllRdoBtn.isChecked()) {
            uploadType = MediaAutoUploadUtil.UploadType.ALL;
            MediaAutoUploadUtil mediaAutoUploadUtil = new MediaAutoUploadUtil(config, accSetting, ctx);
            mediaAutoUploadUtil.execute(uploadType);
        } else if (syncNewRdoBtn.isChecked()) {
            MediaAutoUploadUtil mediaAutoUploadUtil = new MediaAutoUploadUtil(config, accSetting, ctx);
            mediaAutoUploadUtil.execute(uploadType);
        }

        // uploadType is never null here, so this always takes the GuideAutoUploadActivity branch.
        gotoMySyncFolder(uploadType);
    }

    private void gotoMySyncFolder(MediaAutoUploadUtil.UploadType uploadType) {
        // Null comes only from the skip button and selects the path that records the guide as
        // seen.
        if (uploadType == null) {
            AwsAccount nowUseAccount = ServiceInstance.getInstance().nowUseAccount;
            // Marks the guide as shown with "Y" on the in-memory current account, and saves the
            // account through AwsAccountHelper.
            nowUseAccount.hasShowCameraUploadGuide = "Y";
            AwsAccountHelper.saveAccount(ASUSWebstorage.applicationContext, nowUseAccount);
            // This activity is not finished here, unlike the other branch.
            new GoMySyncTask(CameraUploadGuideActivity.this, config, true, true, true).execute(null, (Void[]) null);
        } else {
            Intent intent = new Intent(this, GuideAutoUploadActivity.class);
            // The enum value travels as a Serializable extra under "UploadType".
            intent.putExtra("UploadType", uploadType);
            startActivity(intent);
            finish();
        }
    }

    private void settingUsingNetMode() {
        List<String> listingMenu = new ArrayList<>();
        listingMenu.add(getString(R.string.ask_backupphoto_setting_a));
        listingMenu.add(getString(R.string.ask_backupphoto_setting_b));
        final CharSequence[] items = listingMenu.toArray(new CharSequence[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='" + ContextCompat.getColor(ctx, R.color.black) + "'>" + getString(R.string.upload_using) + "<font>"));
        // Tapping an item only updates the index; the preference is written on confirm. Cancel
        // does not restore the index, so the next opening preselects the last tapped item even
        // though nothing was saved.
        builder.setSingleChoiceItems(items, usingNetModeIndex, (dialog, item) -> usingNetModeIndex = item);

        builder.setPositiveButton(
                getString(R.string.Btn_confirm),
                (dialog, id) -> {
                    SharedPreferencesUtility sharedPreferencesUtility = new SharedPreferencesUtility(ctx, "aws");
                    // For example, index 0 stores wifi_limit true and shows the first label; index
                    // 1 stores false and shows the second label.
                    if (usingNetModeIndex == 0) {
                        sharedPreferencesUtility.setBooleanValue("wifi_limit", true);
                        backupSettingTextView.setText(R.string.ask_backupphoto_setting_a);
                    } else {
                        sharedPreferencesUtility.setBooleanValue("wifi_limit", false);
                        backupSettingTextView.setText(R.string.ask_backupphoto_setting_b);
                    }
                    dialog.dismiss();
                });
        builder.setNegativeButton(
                getString(R.string.app_cancel),
                (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }

    private void checkPermission() {
        // Both read and write storage access are requested together; upload starts only when
        // requestSuccess is called.
        String[] permissionList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        permissionUtil = new PermissionUtil(this, permissionList, new PermissionUtil.RequestListener() {
            @Override
            public void requestSuccess() {
                turnOnCameraUpload();
            }

            @Override
            public void requestFail(String[] deniedPermissionList) {
                SnackBarComponent.showSnackBar(ctx, turnOnCameraUploadBtn,
                        R.string.storage_access_required_cameraupload, R.string.tab_seeting_butt,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoPageUtil.goSystemSetting(ctx);
                            }
                        });
            }
        });
        // The outcome arrives through the listener above, fed by onRequestPermissionsResult
        // whenever a system prompt is shown.
        permissionUtil.requestPermissions();
    }
}
