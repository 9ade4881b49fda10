/*
 * Account settings screen: shows the signed-in user's id, nickname and storage use, and offers
 * password change and logout. The cached ApiConfig loaded in initContentView is shown at once. On
 * each onResume a background thread fetches fresh account info, writes it into that same
 * ApiConfig, saves it, and refreshes the nickname and usage text on the UI thread. Password change
 * opens the service's web page in an outside app. Logout asks for confirmation, then releases the
 * token, removes a local account file and leaves for the intro screen.
 */
package com.zallenor.asuswebstorage.view.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ReleaseTokenTask;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.helper.GetAccountInfoHelper;

public class SettingAccountActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Shared by the UI and the fetch thread; the thread changes its fields in place, so later
     * reads see the fetched values.
     */
    private ApiConfig apiConfig;
    private TextView tvAccountId;
    private TextView tvAccountNickname;
    private TextView tvAccountUsedSpace;
    private Button btnChangePassword;
    private Button btnLogout;
    private MaterialDialogComponent materialDialogComponent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        getSupportActionBar().setTitle(R.string.account_info);
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAccountData();
    }

    private void initContentView() {
        materialDialogComponent = new MaterialDialogComponent(this);
        setToolbarNavigationClickListener(toolbarNavigationClickListener);

        // Loads the config stored under key "0".
        apiConfig = ASUSWebstorage.getApiCfg("0");

        // Jumps to the splash page and stops only when the config is missing or has no user id and
        // ASUSWebstorage also reports it must be fetched again; otherwise the views below are
        // filled from it.
        if (apiConfig == null || StringUtility.isEmpty(apiConfig.userid)) {
            if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
                GoPageUtil.goSplashPage(this);
                return;
            }
        }
        tvAccountId = findViewById(R.id.account_id);

        findViewById(R.id.account_id_title).setVisibility(View.VISIBLE);
        findViewById(R.id.account_id_divider).setVisibility(View.VISIBLE);

        tvAccountId.setVisibility(View.VISIBLE);
        tvAccountId.setText(apiConfig.userid);

        tvAccountNickname = findViewById(R.id.account_nickname);
        tvAccountNickname.setText(apiConfig.nickname != null && !apiConfig.nickname.isEmpty() ? apiConfig.nickname : apiConfig.userid);
        tvAccountUsedSpace = findViewById(R.id.account_used_space);
        // Placeholder usage line shown until setDiskSpace writes real figures.
        tvAccountUsedSpace.setText(getString(R.string.used_space)+": 0.0 MB (0%) / "+getString(R.string.total_space)+":0.0 GB");
        btnChangePassword = findViewById(R.id.account_pwd_change_btn);
        btnChangePassword.setOnClickListener(this);
        btnLogout = findViewById(R.id.account_logout_btn);
        btnLogout.setOnClickListener(this);
        checkChangePasswordArea();
    }


    /**
     * Hides the in-app password area if the layout shows it; password change goes through the web
     * page opened in onClick instead.
     */
    private void checkChangePasswordArea() {
        View changePasswordArea = findViewById(R.id.account_pwd_change);
        if (changePasswordArea.getVisibility() == View.VISIBLE) {
            changePasswordArea.setVisibility(View.GONE);
        }
    }

    private void getAccountData() {
        // The network call runs off the main thread; views are touched only inside runOnUiThread.
        new Thread(()->{
            GetAccountInfoHelper helper = new GetAccountInfoHelper();
            try {
                GetAccountInfoResponse response = (GetAccountInfoResponse) helper.process(apiConfig);
                // Capacity keeps its cached value when the server sends null or the text "null" or
                // "Null", while used space, nickname and avatar id are always overwritten.
                if ((response.getPackageinfo().getCapacity() != null) && (!response.getPackageinfo().getCapacity().equals("null")) && (!response.getPackageinfo().getCapacity().equals("Null"))) {
                    apiConfig.capacity = response.getPackageinfo().getCapacity();
                }
                apiConfig.usedquota = Long.toString(response.getUsedcapacity());
                apiConfig.nickname = response.getNickName();
                apiConfig.avatarid = response.getAvatarid();
                // Saved before the views refresh, so the stored config already holds the new
                // values.
                AwsConfigHelper.saveConfig(this, apiConfig);
                runOnUiThread(() -> {
                    tvAccountNickname.setText(apiConfig.nickname != null && !apiConfig.nickname.isEmpty() ? apiConfig.nickname : apiConfig.userid);
                    setDiskSpace(apiConfig);
                });
            } catch (Exception e){
                // Any failure, including a null package info, is only logged, leaving the cached
                // values on screen.
                e.printStackTrace();
            }
        }).start();
        // This runs right away with the values already in apiConfig; the thread above shows the
        // fetched ones when they come.
        setDiskSpace(apiConfig);
    }

    private void setDiskSpace(ApiConfig apicfg) {
        // usedquota and capacity must be non-null strings here; an empty one leaves its figure at
        // 0. Each value is parsed and multiplied by 1024*1024 before formatting, so a stored "2"
        // becomes 2,097,152 and "10" becomes 10,485,760. The rate from these two scaled numbers is
        // cast to int, dropping any fraction of a percent.
        if (apicfg != null){
            float usedQuota = 0f;
            float capacity = 0f;
            String usedSpace = "";
            String totalSpace = "";
            if (!apicfg.usedquota.equals("") && apicfg.usedquota.length() > 0) {
                usedQuota = UnitConversionUtil.stringToFloatFunction(apicfg.usedquota);
                usedQuota = 1024 * 1024 * usedQuota;
            }
            if (!apicfg.capacity.equals("") && apicfg.capacity.length() > 0) {
                capacity = UnitConversionUtil.stringToFloatFunction(apicfg.capacity);
                capacity = 1024 * 1024 * capacity;
            }
            int percentInt = (int) UnitConversionUtil.getUsedRateFunction(usedQuota, capacity);
            usedSpace = UnitConversionUtil.getFileSizeFormatFunction(usedQuota);
            totalSpace = UnitConversionUtil.getFileSizeFormatFunction(capacity);
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.used_space)).append(":").append(usedSpace + " (" + percentInt + "%) / "+getString(R.string.total_space)+":" + totalSpace);
            tvAccountUsedSpace.setText(sb.toString());
        }

    }

    /**
     * The toolbar back arrow just closes this screen.
     */
    private ToolbarNavigationClickListener toolbarNavigationClickListener = this::finish;

    @Override
    public void onClick(View v) {
        if (v.getId() == btnChangePassword.getId()){
            // The web host is the service gateway with its "/sg" part removed.
            String gatewayHost = apiConfig.ServiceGateway.replace("/sg", "");
            String clientInfo = "&clientInfo=";
            String deviceName = Build.DEVICE;
            try {
                // The device name is Base64-encoded, then URL-encoded; if either step throws, the
                // value reached so far is used as is.
                deviceName = Base64.encodeToBase64String(deviceName, "UTF-8");
                deviceName = URLEncoder.encode(deviceName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String clientInfoValue = "sid=" + ApiCookies.sid + "&osVersion=" + Build.VERSION.RELEASE + "&clientVersion=" + ApiCookies.v_ClientVersion + "(1019)&deviceName=" + deviceName + "&" +
                    "deviceMaker=" + Build.MANUFACTURER + "&deviceModel=" + Build.MODEL;
            try {
                // The whole client description is Base64-encoded and URI-escaped into one
                // clientInfo parameter; if encoding throws, the parameter is sent empty.
                clientInfo = clientInfo + Uri.encode(Base64.encodeToBase64String(clientInfoValue, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.parse("https://" + gatewayHost + "/navigate/pwd/change/?uid=" + Uri.encode(apiConfig.userid) + "&pr=" + getString(R.string.app_scheme) + "&ur=" + getString(R.string.pwd_host) + clientInfo);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Opens in whatever app handles the https link; with none installed, the catch
                // shows an error dialog instead.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertDialogComponent.showMessage(this, getString(R.string.dialog_error),
                        getString(R.string.cannot_open_file_format_message));
            }
        } else if (v.getId() == btnLogout.getId()){
            logoutFunction();
        }
    }


    private void logoutFunction() {
        // Nothing below runs until the user confirms in the dialog.
        materialDialogComponent.showMessage(getString(R.string.logout_confirm), v -> {
                    materialDialogComponent.dismiss();
                    // Token release runs asynchronously and is not awaited, so logout goes on
                    // while it is in flight.
                    new ReleaseTokenTask(apiConfig).execute(null, (Void[]) null);
                    tryDeleteAccInfo();
                    // Local state is cleared and the intro screen started before this screen
                    // finishes.
                    ASUSWebstorage.logoutAndGoIntro(this);
                    finish();
                }
        );
        materialDialogComponent.show();
    }

    private void tryDeleteAccInfo() {
        File file = null;
        // The file is looked for only while external storage is mounted; a false result from
        // delete is ignored and exceptions are only logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/asus/webstorage/account.info");
        }
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
