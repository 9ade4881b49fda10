/*
 * Builds and drives the app's settings screen. It covers the account header, a PIN lock switch,
 * the camera auto-upload mode and interval, Wi-Fi-only upload, the cache size with a clear button,
 * the version label and external help links. onCreate first checks the API config and any stored
 * PIN before initContentView finds the views and attaches listeners. Every dialog and label
 * refresher reads the accSetting and views set up there, so initContentView must run before any of
 * them. The dialogs edit the staging fields autoUploadPhoto and autoUploadTimeMinute and copy them
 * into accSetting only on confirm. preIsBackground, set in onStop and read in onResume, decides
 * when to ask for the password again.
 */
package com.zallenor.asuswebstorage.view.common;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.CacheClearTask;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.LocalSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.ASUSAccountUtility;
import com.zallenor.asuswebstorage.utility.AWSUtility;
import com.zallenor.asuswebstorage.utility.AnalyticsUtility;
import com.zallenor.asuswebstorage.utility.AppUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.MediaAutoUploadUtil;
import com.zallenor.asuswebstorage.utility.PermissionUtil;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;
import com.zallenor.asuswebstorage.view.component.SnackBarComponent;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

public class SettingActivity extends BaseToolbarActivity {
    public static final String TAG = "SettingActivity";
    /**
     * Action string for the broadcast that onCreate sends to this package just before opening the
     * password view; the broadcast carries ChangePreIsBackgroundValue=false.
     */
    public static final String SETTING_CHANGE_PREISBACKGROUND_VALUE = "com.zallenor.asuswebstorage.view.common.SettingActivity";

    private ApiConfig apiConfig;
    private AccSetting accSetting;

    private String version;
    private TextView tvAutoUploadTimeSubTitle, tvAutoUploadPathTitle, tvAutoUploadPathSubTitle, tvVersionTitle, tvClearCacheTitle, tvAccountId;
    private Button btnSelectAutoUploadPath, btnSelectAutoUploadTime, btnClearCache;
    private ImageView ivAccountPhoto;
    private ImageButton btnGoAccountPage;
    /**
     * Byte total of the cache directory tree, measured by getFileSize in setCacheAndVersion.
     */
    private long nowUsedCacheSpace = 0;
    private String nowUsedCacheText;
    private Switch switchPinCode;

    /**
     * Staging copy of the upload mode (0 off, 1 new photos only, 2 all photos). The radio group
     * writes it, and it is copied into accSetting only when the dialog is confirmed.
     */
    private int autoUploadPhoto;
    /**
     * Staging copy of the upload interval in minutes; the dialog offers only 1, 5, 60 and 1440.
     */
    private int autoUploadTimeMinute;

    private MaterialDialogComponent materialDialogComponent;
    /**
     * True when the last onStop found the app sent to the background; onResume asks for the
     * password in that case.
     */
    private boolean preIsBackground = false;
    /**
     * Read from the calling_activity extra with default 0. The value 1001 skips the PIN gate in
     * onCreate and changes how result -5 is handled.
     */
    private int callingActivity = 0;
    /**
     * Created only when auto-upload is turned on; from then on, permission results are routed to
     * it rather than to super.
     */
    private PermissionUtil permissionUtil;

    private RadioGroup rgNetworkSetting;
    private RadioButton rbOnlyWifi, rbWifiAndMobile;

    private ToolbarNavigationClickListener toolbarNavigationClickListener = this::finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setTitle(R.string.tab_seeting_butt);

        // If there is no config or no user id and the config must be fetched again, control goes
        // to the splash page and no views are built.
        apiConfig = ASUSWebstorage.getApiCfg("0");
        if (apiConfig == null || StringUtility.isEmpty(apiConfig.userid)) {
            if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
                GoPageUtil.goSplashPage(this);
                return;
            }
        }

        // Unless the caller passed 1001, a stored PIN blocks the screen until the password view
        // has been passed.
        callingActivity = getIntent().getIntExtra("calling_activity", 0);
        if (callingActivity != 1001) {
            String pin = ASUSAccountUtility.getAccountData(this, apiConfig.userid, PinCodeConstant.SETTING_PWD_KEY);
            if (!StringUtility.isEmpty(pin)) {
                Intent intent = new Intent(SETTING_CHANGE_PREISBACKGROUND_VALUE);
                intent.setPackage(getPackageName());
                intent.putExtra("ChangePreIsBackgroundValue", false);
                sendBroadcast(intent);
                // Returns before initContentView. Within this class, the only other call to it is
                // from onActivityResult on result code 1.
                GoPageUtil.goPasswordViewForResult(this);
                return;
            }
        }

        initContentView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared local settings are saved on every pause, so changes made elsewhere are kept
        // even if the screen is killed.
        if (ASUSWebstorage.localSetting != null) {
            LocalSettingHelper.saveSetting(this, ASUSWebstorage.localSetting);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Alternates the flag. A stop that follows one already marked as background clears it;
        // otherwise the flag records whether the app actually left the foreground.
        if (preIsBackground) {
            preIsBackground = false;
        } else {
            preIsBackground = AppUtility.isApplicationBroughtToBackground(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A global request to forget the background state wins over the value recorded in onStop,
        // and is used up here.
        if (ASUSWebstorage.clearBackgroundState) {
            preIsBackground = false;
            ASUSWebstorage.clearBackgroundState = false;
        }

        // The password is asked for only when one is required and the app came back from the
        // background.
        if (ASUSAccountUtility.isNeedPassword(this) && preIsBackground) {
            GoPageUtil.goPasswordViewForResult(this);
        }

        // Cleared on every resume so the next resume does not ask again unless another background
        // stop occurs.
        preIsBackground = false;
    }

    private CompoundButton.OnCheckedChangeListener switchCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // isPressed and isShown filter out changes made in code, such as the setChecked in
            // onActivityResult, so only a real tap opens PinCodeActivity.
            if (buttonView.isPressed() && buttonView.isShown()) {
                Intent intent = new Intent(SettingActivity.this, PinCodeActivity.class);
                // isChecked already shows the new state here, so turning the switch on sends
                // status -1 and turning it off sends -4.
                intent.putExtra("status", switchPinCode.isChecked() ? -1 : -4);
                startActivityForResult(intent, 9999);
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.account_area:
                case R.id.go_account_page:
                    startActivity(new Intent(SettingActivity.this, SettingAccountActivity.class));
                    break;
                case R.id.camera_upload_path_btn:
                    showSelectAutoUploadPathDialog();
                    break;
                case R.id.camera_upload_time_btn:
                    showSelectAutoUploadTimeDialog();
                    break;
                case R.id.clear_cache_btn:
                    // The clear task runs only when the cache root exists. It receives the cache
                    // label, which it can update.
                    if (ASUSWebstorage.cacheRoot.exists()) {
                        new CacheClearTask(SettingActivity.this, tvClearCacheTitle).execute((Void[]) null);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9999, the PinCodeActivity launch from the switch, is handled; other request
        // codes and result codes do nothing.
        if (requestCode == 9999) {
            switch (resultCode) {
                // Result 1 rebuilds the whole screen, including a new dialog component and fresh
                // listeners.
                case 1:
                    initContentView();
                    break;
                // Result -5 closes the screen for normal callers. For caller 1001 it resets the
                // switch to whether a PIN is stored, undoing the tap that started the PIN flow.
                case -5:
                    if (callingActivity != 1001) {
                        finish();
                    } else {
                        String pin = ASUSAccountUtility.getAccountData(this, apiConfig.userid, PinCodeConstant.SETTING_PWD_KEY);
                        switchPinCode.setChecked(!StringUtility.isEmpty(pin));
                    }
                    break;
                case 2:
                    // Result 2 finishes this activity and every activity below it in the same
                    // task.
                    ActivityCompat.finishAffinity(this);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Get access external storage permission for uploading auto backup photo
        if (permissionUtil != null) {
            // When permissionUtil exists the result goes only to it and super is not called.
            permissionUtil.requestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initContentView() {
        // A new dialog component is created on each rebuild, so the dialogs always attach to the
        // current one.
        materialDialogComponent = new MaterialDialogComponent(this);

        setToolbarNavigationClickListener(toolbarNavigationClickListener);
        // accSetting is the per-user record that the dialogs and both label refreshers read and
        // change; later code assumes it was found.
        accSetting = ASUSWebstorage.getAccSetting(apiConfig.userid);
        //Account Area
        ivAccountPhoto = findViewById(R.id.iv_account_photo);
        setPhotoSticker(ivAccountPhoto);
        tvAccountId = findViewById(R.id.account_id);
        // Shows the nickname when it is neither null nor empty, and the user id otherwise.
        if (apiConfig.nickname != null && !apiConfig.nickname.equals("")) {
            tvAccountId.setText(apiConfig.nickname);
        } else {
            tvAccountId.setText(apiConfig.userid);
        }
        findViewById(R.id.account_area).setOnClickListener(buttonClickListener);
        btnGoAccountPage = findViewById(R.id.go_account_page);
        btnGoAccountPage.setOnClickListener(buttonClickListener);
        //PinCode
        switchPinCode = findViewById(R.id.pin_code_switch);
        String pin = ASUSAccountUtility.getAccountData(this, apiConfig.userid, PinCodeConstant.SETTING_PWD_KEY);
        // The checked state is set before the listener is attached, and the listener also ignores
        // changes not made by a tap, so building the screen never starts the PIN flow.
        switchPinCode.setChecked(!StringUtility.isEmpty(pin));
        switchPinCode.setOnCheckedChangeListener(switchCheckChangeListener);
        //AutoUpload
        tvAutoUploadPathTitle = findViewById(R.id.camera_upload_path_title);
        tvAutoUploadPathSubTitle = findViewById(R.id.camera_upload_path_subtitle);
        tvAutoUploadTimeSubTitle = findViewById(R.id.camera_upload_time_subtitle);
        btnSelectAutoUploadPath = findViewById(R.id.camera_upload_path_btn);
        btnSelectAutoUploadPath.setOnClickListener(buttonClickListener);
        btnSelectAutoUploadTime = findViewById(R.id.camera_upload_time_btn);
        btnSelectAutoUploadTime.setOnClickListener(buttonClickListener);
        setAutoUploadPathText();
        setAutoUploadTimeText();

        rgNetworkSetting = findViewById(R.id.upload_setting_network_radio_group);
        rbOnlyWifi = findViewById(R.id.upload_setting_wifi_radio_button);
        rbWifiAndMobile = findViewById(R.id.upload_setting_mobile_radio_button);

        // The saved mode is applied before the listener is attached, so showing it neither writes
        // preferences nor restarts the upload alarm.
        setConnectionMode();
        rgNetworkSetting.setOnCheckedChangeListener(connectionChangeListener);

        //Cache
        btnClearCache = findViewById(R.id.clear_cache_btn);
        btnClearCache.setOnClickListener(buttonClickListener);
        tvClearCacheTitle = findViewById(R.id.clear_cache_title);
        tvVersionTitle = findViewById(R.id.more_version_title);
        //version
        setCacheAndVersion();
        // The link area is always shown, and project mode then hides its three web links.
        findViewById(R.id.external_link_area).setVisibility(View.VISIBLE);
        // In project mode, hide all webpage links.
        if (ConfigUtility.isProjectMode(this)) {
            findViewById(R.id.present_video).setVisibility(View.GONE);
            findViewById(R.id.present_faq).setVisibility(View.GONE);
            findViewById(R.id.present_feedback).setVisibility(View.GONE);
        }
    }

    /**
     * Show the dialog for selecting auto uploading option
     */
    public void showSelectAutoUploadPathDialog() {
        // If accSetting is null, the staging value from the previous dialog, or 0 at first, is
        // shown.
        if (accSetting != null) {
            autoUploadPhoto = accSetting.autoUploadPhoto;
        }

        RadioButton rdoBtnSyncNew, rdoBtnSyncAll, rdoBtnClose;
        RadioGroup rdoGroupMode;
        String title = getString(R.string.backup_mode_choose);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_auto_upload_path, null);
        rdoGroupMode = view.findViewById(R.id.auto_upload_path_radio_group);
        rdoBtnClose = view.findViewById(R.id.close_auto_upload_radio_button);
        rdoBtnSyncAll = view.findViewById(R.id.rdo_btn_sync_all);
        rdoBtnSyncNew = view.findViewById(R.id.rdo_btn_sync_new);

        rdoBtnSyncAll.setVisibility(View.VISIBLE);
        rdoBtnSyncNew.setText(getString(R.string.sync_new));
        rdoBtnClose.setText(R.string.ask_backupphoto_no);

        // A stored mode outside 0 to 2 is shown as off.
        switch (autoUploadPhoto) {
            case 0:
                rdoBtnClose.setChecked(true);
                break;
            case 1:
                rdoBtnSyncNew.setChecked(true);
                break;
            case 2:
                rdoBtnSyncAll.setChecked(true);
                break;
            default:
                rdoBtnClose.setChecked(true);
                break;
        }

        // Shared by the confirm handler and onPermissionSuccess so that analytics entries from one
        // confirm go out together; the entries are fixed event labels.
        Map<String, String> map = new ArrayMap<>();

        materialDialogComponent.showView(view, title, getString(R.string.Btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialogComponent.dismiss();
                // The staged choice is copied in first; the branches below decide whether and when
                // it is saved.
                accSetting.autoUploadPhoto = autoUploadPhoto;
                if (accSetting.autoUploadPhoto == 0) {
                    map.put("不要備份", "不要備份");
                    AnalyticsUtility.sendEvent(SettingActivity.this, map, "相機上傳");
                    // Turning upload off sets the folder to -999L, clears video upload, saves,
                    // stops the alarm and greys out the interval row.
                    accSetting.photoUploadFolder = -999L;
                    accSetting.autoUploadVideo = 0;
                    AccSettingHelper.saveSetting(SettingActivity.this, accSetting);
                    ASUSWebstorage.stopUploadAlarm();
                    setAutoUploadPathText();
                    setAutoUploadTimeText();
                } else if (accSetting.autoUploadPhoto > 0) {
                    // Turning upload on saves nothing yet. The record is saved only after the
                    // storage permissions are granted, in onPermissionSuccess.
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    permissionUtil = new PermissionUtil(SettingActivity.this, permissions, new PermissionUtil.RequestListener() {
                        @Override
                        public void requestSuccess() {
                            onPermissionSuccess();
                            setAutoUploadPathText();
                        }

                        @Override
                        public void requestFail(String[] deniedPermissions) {
                            // On denial the mode falls back to 0 in memory only, without saving,
                            // and the snackbar action opens the system settings.
                            accSetting.autoUploadPhoto = 0;
                            setAutoUploadPathText();

                            SnackBarComponent.showSnackBar(SettingActivity.this, btnSelectAutoUploadPath, R.string.storage_access_required_cameraupload, R.string.tab_seeting_butt, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GoPageUtil.goSystemSetting(SettingActivity.this);
                                }
                            });
                        }
                    });

                    permissionUtil.requestPermissions();

                }
            }

            private void onPermissionSuccess() {
                // Each time upload is turned on, the interval is reset to 60 minutes before
                // saving, whatever was chosen before.
                accSetting.autoUploadTimeMinute = 60;
                AccSettingHelper.saveSetting(SettingActivity.this, accSetting);

                if (accSetting.autoUploadPhoto > 0) {
                    // Mode 1 maps to FROM_NOW and mode 2 to ALL; any other positive mode keeps the
                    // default FROM_NOW.
                    MediaAutoUploadUtil.UploadType type = MediaAutoUploadUtil.UploadType.FROM_NOW;
                    switch (accSetting.autoUploadPhoto) {
                        case 1:
                            map.put("確定", "上傳新照片");
                            type = MediaAutoUploadUtil.UploadType.FROM_NOW;
                            break;
                        case 2:
                            map.put("確定", "上傳全部");
                            type = MediaAutoUploadUtil.UploadType.ALL;
                            break;
                    }
                    AnalyticsUtility.sendEvent(SettingActivity.this, map, "相機上傳");
                    // Starts the media scan with the chosen type, using the config and the
                    // just-saved setting.
                    new MediaAutoUploadUtil(apiConfig, accSetting, SettingActivity.this).execute(type);
                }

                setAutoUploadTimeText();
            }
        }, getString(R.string.app_cancel), null);
        materialDialogComponent.show();

        // Attached after the initial check, so only the user's picks change the staging value.
        // Cancel leaves accSetting as it was; the next opening reloads the staging value.
        rdoGroupMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rdoBtnClose.getId()) {
                autoUploadPhoto = 0;
            } else if (checkedId == rdoBtnSyncNew.getId()) {
                autoUploadPhoto = 1;
            } else if (checkedId == rdoBtnSyncAll.getId()) {
                autoUploadPhoto = 2;
            }
        });
    }

    /**
     * Show the dialog for selecting alarm time
     */
    public void showSelectAutoUploadTimeDialog() {
        RadioButton rdoBtnOneMin, rdoBtnFiveMin, rdoBtnOneHour, rdoBtnOneDay;
        RadioGroup rdoGroupTime;

        if (accSetting != null) {
            // Loads the stored interval so that the dialog opens on the current choice.
            autoUploadTimeMinute = accSetting.autoUploadTimeMinute;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_auto_upload_time, null);
        // Confirm saves the staged interval, refreshes the label and restarts the upload alarm
        // with the new period.
        materialDialogComponent.showView(view, getString(R.string.settings_cameraupload_time_select), getString(R.string.Btn_confirm), confirmView -> {
            materialDialogComponent.dismiss();
            accSetting.autoUploadTimeMinute = autoUploadTimeMinute;
            AccSettingHelper.saveSetting(SettingActivity.this, accSetting);
            setAutoUploadTimeText();
            ASUSWebstorage.startUploadAlarm(accSetting.autoUploadTimeMinute);
        }, getString(R.string.app_cancel), null);
        materialDialogComponent.show();


        rdoGroupTime = view.findViewById(R.id.auto_upload_time_radio_group);
        rdoBtnOneMin = view.findViewById(R.id.auto_upload_time_1_min);
        rdoBtnFiveMin = view.findViewById(R.id.auto_upload_time_5_min);
        rdoBtnOneHour = view.findViewById(R.id.auto_upload_time_1_hour);
        rdoBtnOneDay = view.findViewById(R.id.auto_upload_time_24_hour);

        // An unknown stored value checks the one-hour button, but the staging field keeps it. For
        // example, a stored 30 shows "1 hour", and confirming without a new pick saves 30 again.
        switch (autoUploadTimeMinute) {
            case 1:
                rdoBtnOneMin.setChecked(true);
                break;
            case 5:
                rdoBtnFiveMin.setChecked(true);
                break;
            case 60:
                rdoBtnOneHour.setChecked(true);
                break;
            case 1440:
                rdoBtnOneDay.setChecked(true);
                break;
            default:
                rdoBtnOneHour.setChecked(true);
                break;
        }

        // Each button writes its fixed minute value; the listener is attached after the initial
        // check, so opening the dialog changes nothing.
        rdoGroupTime.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rdoBtnOneMin.getId()) {
                autoUploadTimeMinute = 1;
            } else if (checkedId == rdoBtnFiveMin.getId()) {
                autoUploadTimeMinute = 5;
            } else if (checkedId == rdoBtnOneHour.getId()) {
                autoUploadTimeMinute = 60;
            } else if (checkedId == rdoBtnOneDay.getId()) {
                autoUploadTimeMinute = 1440;
            }
        });
    }

    /**
     * With upload on, the subtitle shows the interval label and the button is enabled. With upload
     * off, the button is grey and not clickable and the subtitle is hidden. An interval outside
     * the four known values leaves the previous subtitle text.
     */
    private void setAutoUploadTimeText() {
        if (accSetting.autoUploadPhoto > 0) {
            switch (accSetting.autoUploadTimeMinute) {
                case 1:
                    tvAutoUploadTimeSubTitle.setText(getString(R.string.settings_cameraupload_time_one_minute));
                    break;
                case 5:
                    tvAutoUploadTimeSubTitle.setText(getString(R.string.settings_cameraupload_time_five_minute));
                    break;
                case 60:
                    tvAutoUploadTimeSubTitle.setText(getString(R.string.settings_cameraupload_time_one_hour));
                    break;
                case 1440:
                    tvAutoUploadTimeSubTitle.setText(getString(R.string.settings_cameraupload_time_one_day));
                    break;
            }
            btnSelectAutoUploadTime.setTextColor(ContextCompat.getColor(this, R.color.color_primaryDark));
            btnSelectAutoUploadTime.setClickable(true);
            tvAutoUploadTimeSubTitle.setVisibility(View.VISIBLE);
        } else {
            btnSelectAutoUploadTime.setTextColor(Color.GRAY);
            btnSelectAutoUploadTime.setClickable(false);
            tvAutoUploadTimeSubTitle.setVisibility(View.GONE);
        }
    }

    private void setAutoUploadPathText() {
        // The title is the same in both branches; only the subtitle changes. A positive mode other
        // than 1 or 2 shows it with its previous text.
        if (accSetting.autoUploadPhoto > 0) {
            tvAutoUploadPathTitle.setText(getString(R.string.backup_mode_choose));
            switch (accSetting.autoUploadPhoto) {
                case 1:
                    tvAutoUploadPathSubTitle.setText(getString(R.string.sync_new));
                    break;
                case 2:
                    tvAutoUploadPathSubTitle.setText(getString(R.string.sync_all));
                    break;
            }

            tvAutoUploadPathSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvAutoUploadPathTitle.setText(getString(R.string.backup_mode_choose));
            tvAutoUploadPathSubTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the Wi-Fi-only choice in the "aws" preferences, then restarts the upload alarm with
     * the current interval so that the new network rule takes effect.
     */
    private RadioGroup.OnCheckedChangeListener connectionChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SharedPreferencesUtility spu = new SharedPreferencesUtility(SettingActivity.this, "aws");

            if (checkedId == rbOnlyWifi.getId()) {
                spu.setBooleanValue("wifi_limit", true);
            } else if (checkedId == rbWifiAndMobile.getId()) {
                spu.setBooleanValue("wifi_limit", false);
            }
            //重新啟動排程
            ASUSWebstorage.startUploadAlarm(accSetting.autoUploadTimeMinute);

            // Marks a network change when no queued upload is waiting under the updated Wi-Fi rule
            // for this user and device.
            AWSUploader.isNetworkChange = UploadQueueHelper.getTopUploadQueueItem(SettingActivity.this, apiConfig.userid, apiConfig.deviceId, SharedPreferencesUtility.isUseWifiLimit(SettingActivity.this)) == null;

            // If uploads are now Wi-Fi only and Wi-Fi is off, the upload flag is cleared. One
            // thread waiting on the shared lock is then woken; notify is legal only while the
            // monitor is held, hence the synchronized block.
            if (SharedPreferencesUtility.isLimitWifiUpload(SettingActivity.this) && !AWSUtility.isWifiConnect(SettingActivity.this)) {
                AWSUploader.setIsUploading(false);

                synchronized (ASUSWebstorage.uploadTaskLock) {
                    ASUSWebstorage.uploadTaskLock.notify();
                    ASUSWebstorage.uploadTasking = false;
                }
            }
        }
    };

    private void setConnectionMode() {
        // Exactly one of the two buttons is checked, taken from the saved Wi-Fi limit.
        if (SharedPreferencesUtility.isLimitWifiUpload(this)) {
            rbOnlyWifi.setChecked(true);
            rbWifiAndMobile.setChecked(false);
        } else {
            rbOnlyWifi.setChecked(false);
            rbWifiAndMobile.setChecked(true);
        }
    }

    /**
     * Get app used cache size and version and  display in setting page
     */
    private void setCacheAndVersion() {
        // The byte sum covers every file under the cache root, nested folders included.
        nowUsedCacheSpace = getFileSize(ASUSWebstorage.cacheRoot);

        // Zero, including a missing or unreadable cache root, is shown as the fixed text "0 MB"
        // rather than being formatted.
        if (nowUsedCacheSpace > 0) {
            nowUsedCacheText = UnitConversionUtil.getFileSizeFormatFunction(nowUsedCacheSpace);
        } else {
            nowUsedCacheText = "0 MB";
        }

        nowUsedCacheText = getString(R.string.present_cache) + " " + nowUsedCacheText;
        tvClearCacheTitle.setText(nowUsedCacheText);


        if (ASUSWebstorage.clientversion != null && ASUSWebstorage.clientversion.trim().length() > 0) {
            version = ASUSWebstorage.clientversion.substring(0, ASUSWebstorage.clientversion.lastIndexOf("."));
        }
        tvVersionTitle.setText(getString(R.string.present_version) + version);
    }

    /**
     * Returns 0 when f does not exist or listFiles returns null, which includes f being a plain
     * file. For a folder with files of 10 and 20 bytes and a subfolder holding 5, it returns 35.
     */
    private long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files == null) {
                return 0;
            }
            for (File child : files) {
                size += child.isDirectory() ? getFileSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * Opens a fixed web page in any app that can view it; the View argument is unused. If no app
     * can handle the link, an error dialog is shown instead.
     */
    public void watchAWSVideo(View view) {
        Uri uri = Uri.parse("https://www.cloudapp.example/navigate/clips/?n=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) { // No app can open the link
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
        }
    }

    /**
     * Startup system build-in email app to triggle send mail and replace mail title
     */
    public void faqFunction(View view) {
        Uri uri = Uri.parse("mailto:contact@cloudapp.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.Feedback_email_title), apiConfig.userid));
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_choose_mail_client)));
    }

    /**
     * Opens a fixed forum address in a viewer, with the same error dialog when no app can handle
     * it.
     */
    public void feedBackFunction(View view) {
        Uri uri = Uri.parse("http://forum.cloudapp.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) { // No app can open the link
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
        }
    }

    public void licenceFunction(View view) {
        // Shows the bundled licence.txt asset in a dialog; any failure is only printed, and no
        // dialog appears.
        try {
            AlertDialogComponent.showMessage(this, getString(R.string.setting_open_source_license), ASUSWebstorage.getAssetString("licence.txt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get user sticker URL and load image in setting page
     */
    protected void setPhotoSticker(ImageView ivPhoto) {
        String avatarUrl = null;
        try {
            // The avatar parameters, such as ac=<avatarid>,st=0,pv=1, are Base64-encoded as UTF-8
            // and placed in the relay path after the token, with the session id as the dis query
            // value.
            String avatarParams = "ac=" + apiConfig.avatarid + ",st=0,pv=1";
            avatarUrl = "https://" + apiConfig.getWebRelay() + "/webrelay/getuseravatar/" + apiConfig.getToken() + "/" + Base64.encodeToBase64String(avatarParams, "UTF-8") + ".jpg?dis=" + ApiCookies.sid + "&ecd=1&fue=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding failed, avatarUrl is null and Glide shows the fallback user icon. Caching is
        // off in both memory and disk so that a changed avatar appears on the next load, and the
        // image is cropped to a circle.
        Glide.with(this)
                .load(avatarUrl)
                .error(R.drawable.icon_user)
                .fallback(R.drawable.icon_user)
                .placeholder(R.drawable.icon_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivPhoto);
    }
}
