/*
 * Runs the launch screen that prepares shared app state and then decides how the user gets signed
 * in. onCreate turns off auto-upload when storage permissions are missing and resets global
 * service state. It then either blocks rooted devices, shows a relogin notice, or records an app
 * link URL before calling startSplash, immediately or after a one-second delay. startSplash loads
 * the device accounts and hands off to initWithLogin, which fetches a token for a stored account,
 * opens the intro page, or goes straight to initBindAction. initBindAction sets the device id and
 * starts the background login task.
 */
package com.zallenor.asuswebstorage.view.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.asus.service.AccountAuthenticator.AWSTokenManager;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.ansytask.BackGroundLoginTask;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.AWSUtility;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.EncryptUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.RootCheckUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.utility.UuidUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

/**
 * The account arrays, apicfg and startIntent are filled in onCreate, startSplash and initWithLogin
 * and read later by the token callback, so startSplash must run before initWithLogin.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult: result 1 continues to initBindAction, result 3
     * finishes, and any other result under this code leaves the activity open.
     */
    private final int PWD_KEY_REQUEST = 20;
    /**
     * Read from the "startIntent" extra in initWithLogin; -1 when the extra is absent, and 35
     * selects the quick-upload folder branch.
     */
    private int startIntentType = -1;
    /**
     * Null unless the quick-upload branch in initWithLogin finds a positive folder id in the saved
     * settings.
     */
    public Intent startIntent = null;

    private AccountManager mAccountManager;
    /**
     * Both arrays are filled by startSplash from AccountManager, one per account type.
     */
    public Account[] asusAccount;
    public Account[] webstorageAccount;
    /**
     * Loaded for key "0" in onCreate; the token success callback creates a fresh ApiConfig when
     * this is still null.
     */
    private ApiConfig apicfg;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        TextView loadingText = findViewById(R.id.loading_text);
        loadingText.setTextColor(ContextCompat.getColor(SplashActivity.this, R.color.materialdesign_white));
        apicfg = ASUSWebstorage.getApiCfg("0");
        // Without both storage permissions, any saved auto photo or video upload is switched off,
        // the folder is reset to -999 and the upload alarm is stopped.
        if (!havePermission()) {
            if (apicfg != null) {
                AccSetting accSetting = ASUSWebstorage.getAccSetting(apicfg.userid);
                // Saves only when a flag is positive; for example autoUploadPhoto 1 and
                // autoUploadVideo 0 both end as 0, while settings already at 0 are left untouched.
                if (accSetting != null && (accSetting.autoUploadPhoto > 0 || accSetting.autoUploadVideo > 0)) {
                    accSetting.photoUploadFolder = -999;
                    accSetting.autoUploadPhoto = 0;
                    accSetting.autoUploadVideo = 0;
                    AccSettingHelper.saveSetting(SplashActivity.this, accSetting);
                    ASUSWebstorage.stopUploadAlarm();
                }
            }
        }
        ASUSWebstorage.setWebstorageDefaultConfig();
        boolean isZH = ASUSWebstorage.checkSystemLanguage();
        if (isZH) {
            ASUSWebstorage.createNotificationChannel(true, true,true,true);
        }
        // Global state is cleared on every launch before any login path runs.
        ASUSWebstorage.clearBackgroundState = true;
        ServiceInstance.getInstance().reset();
        // The root check runs only when the config enables it; the dialog's button finishes the
        // activity, so startSplash is never reached.
        if (ConfigUtility.isEnableCheckRoot(this) && RootCheckUtility.isDeviceRooted(this)) {
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_warning), getString(R.string.security_forbid_message), (dialog, which) -> finish());
        } else if (ASUSWebstorage.needShowLogoutAlert) {
            // The dialog cannot be dismissed by touch or back, so its button is the only way on;
            // it clears the flag first so the notice is not shown again.
            AlertDialog alert = AlertDialogComponent.showMessage(this, getString(R.string.dialog_warning), getString(R.string.captcha_require_relogin), (dialog, which) -> {
                ASUSWebstorage.needShowLogoutAlert = false;
                startSplash();
            });
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
        } else {
            //支援Applink
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            // Only an ACTION_VIEW intent that carries data stores its URL; other actions, or a
            // null action, leave appLinkUrl unchanged.
            if (action != null) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    if(data != null) {
                        ASUSWebstorage.appLinkUrl = data.toString();
                    }
                }
            }
            // An int extra "result" equal to 1 skips the delay; when it is absent (read as -1) or
            // holds any other value, startSplash runs 1000 ms later on the main thread.
            if(getIntent() != null && getIntent().getIntExtra("result", -1) == 1){
                startSplash();
            } else {
                new Handler().postDelayed(this::startSplash, 1000);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls in this class read the newest
        // extras.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code other than PWD_KEY_REQUEST finishes the activity.
        switch (requestCode) {
            case PWD_KEY_REQUEST:
                if (resultCode == 1) {
                    initBindAction();
                } else if (resultCode == 3) {
                    this.finish();
                }
                break;

            default:
                this.finish();
                break;
        }
    }

    /**
     * Below Android M it returns true without checking; from M on it is true only when both write
     * and read storage are granted.
     */
    private boolean havePermission() {
        int permissionCheckWrite = 0;
        int permissionCheckRead = 0;
        boolean canContinue = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheckWrite = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionCheckRead = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            //授權拒絕
            if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                canContinue = false;
            }
        }
        return canContinue;
    }

    private void startSplash() {
        mAccountManager = AccountManager.get(this);
        // The ASUS account type is a fixed string, while the webstorage type comes from the app
        // config.
        asusAccount = mAccountManager.getAccountsByType("com.asus.account.asusservice");
        webstorageAccount = mAccountManager.getAccountsByType(ConfigUtility.getAccountType(ASUSWebstorage.applicationContext));
        initWithLogin();
    }

    private void initWithLogin() {
        //使用者點選通知以便拍照上傳至指定資料夾
        startIntentType = this.getIntent().getIntExtra("startIntent", -1);

        // All login logic depends on isPwdProtected returning true for the intent extras; when it
        // returns false, this method does nothing further.
        if (AWSUtility.isPwdProtected(this, this.getIntent().getExtras())) {

            if (startIntentType == 35) {

                // Defaults are -999 and the upload_folder string, and the saved quick-upload
                // setting overrides them; for example, quickUploadFolder 0 keeps folderId at 0, so
                // no startIntent is built.
                long folderId = -999;
                String display = getString(R.string.upload_folder);
                if (apicfg != null && apicfg.userid != null && apicfg.userid.trim().length() > 0) {
                    AccSetting accSetting = ASUSWebstorage.getAccSetting(apicfg.userid);
                    if (accSetting != null) {
                        folderId = accSetting.quickUploadFolder;
                        if (accSetting.quickUploadFolderName != null && accSetting.quickUploadFolderName.trim().length() > 0)
                            display = accSetting.quickUploadFolderName;
                    }
                }

                if (folderId > 0) {
                    startIntent = new Intent();
                    startIntent.setClass(this, BaseDrawerActivity.class);
                    // The folder id is passed as a string, and "0" marks the folder as not a
                    // backup folder.
                    startIntent.putExtra("fi.id", String.valueOf(folderId));
                    startIntent.putExtra("fi.display", display);
                    startIntent.putExtra("fi.isbackup", "0");
                    startIntent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            // NO_ANIMATION is added to startIntent whenever it is set, whether or not this call
            // built it.
            if (startIntent != null)
                startIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // The listener is attached before getToken is called below, and all three callbacks
            // end in initBindAction, so every token outcome continues to the background login.
            AWSTokenManager awsTokenManager = new AWSTokenManager(this);

            awsTokenManager.setOnCallBackListener(new AWSTokenManager.OnAuthCBListener() {
                @Override
                public void onGetTokenSuccess(String userid, String token, String InfoRelay, String WebRelay, String SearchServer, String PackageDisplay, String Capacity, String ExpireDate, String ServiceGateway, String myFolderID, String navigat, String startOnUrl, String enableOmniApp, String spsUrl, String enableSps, String enableCreatePublicShare, String shareGroup, String usedquota, String isAdministrator, String rawData) {
                    if (apicfg == null) {
                        apicfg = new ApiConfig();
                    }

                    // The config built from the token is saved before the account check, even when
                    // userid or orgPwd is empty.
                    ApiConfig tokenConfig = ASUSWebstorage.getTokenSuccess(apicfg, userid, ServiceGateway, myFolderID, rawData);

                    AwsConfigHelper.saveConfig(ASUSWebstorage.applicationContext, tokenConfig);

                    // 帳號尚未存在時建立帳號資料
                    if(!StringUtility.isEmpty(tokenConfig.userid) && !StringUtility.isEmpty(tokenConfig.orgPwd)) {
                        // A local account row is written only when userid and orgPwd are both
                        // non-empty and no row exists yet, so repeat logins do not add duplicates.
                        if (AwsAccountHelper.getAccount(ASUSWebstorage.applicationContext, tokenConfig.userid) == null) {
                            AwsAccountHelper.saveAccount(ASUSWebstorage.applicationContext, tokenConfig.userid, tokenConfig.hashedPwd, tokenConfig.orgPwd);
                        }
                        ASUSWebstorage.setWebstorageDefaultConfig();
                    }

                    initBindAction();
                }

                @Override
                public void onError(int event_code) {
                    initBindAction();
                }

                @Override
                public void onReceiveIntent(Intent transitInt) {
                    initBindAction();
                }

            });
            boolean goIntro = true;
            // This branch runs when account management is enabled and the stored config has no
            // user id.
            if (ASUSWebstorage.enableAccountMgr && ASUSWebstorage.userIdIsEmpty(apicfg)) {
                if (webstorageAccount.length > 0) {
                    // Counts down so that only index 0 survives; for example, with 3 accounts, i=3
                    // removes [2], i=2 removes [1], and i=1 requests a token for [0].
                    for (int i = webstorageAccount.length; i > 0; i--) {
                        if (i == 1) {
                            //作登入
                            AccessLogUtility.showDebugMessage(true, "AccountManager", "getToken userid = " + webstorageAccount[0].name, null);
                            awsTokenManager.getToken(webstorageAccount[0]);
                        } else {
                            //移除多餘的帳號
                            mAccountManager.removeAccount(webstorageAccount[i - 1], null, null);
                        }
                    }
                } else {
                    // With no webstorage account, the intro page opens only when the ASUS account
                    // manager is in use; otherwise the flow continues without a token.
                    if (ConfigUtility.isUseASUSAccountManager(this)) {
                        GoPageUtil.goIntroPage(SplashActivity.this);
                    } else {
                        //狀態一，UseASUSAccountManager= false，沒有 webstorage 帳號的用戶
                        initBindAction();
                    }
                }
            } else {
                // same becomes true when an ASUS account name equals apicfg.userid, or when there
                // are no ASUS accounts but at least one webstorage account exists.
                boolean same = false;
                //原本沒有 webstorage 帳號，或原本也是同樣的 webstorage 帳號。
                if (asusAccount != null && asusAccount.length > 0) {
                    for (Account account : asusAccount) {
                        if (apicfg != null && account.name.equals(apicfg.userid)) {
                            same = true;
                            break;
                        }
                    }
                } else if ((webstorageAccount != null && webstorageAccount.length > 0)) {
                    //原本沒有 webstorage 帳號，現在有 webstorage 帳號登入。
                    same = true;
                }
                //狀態二，有 webstorage 帳號，且為同用戶登入者

                if ((ConfigUtility.usedOpenIdLogin(this) && apicfg != null && AwsAccountHelper.getAccount(this, apicfg.userid) != null) || AwsConfigHelper.getConfig(this) != null) {
                    // The intro page is skipped when an OpenID login has a local account row for
                    // the user, or when any saved config exists.
                    goIntro = false;
                }
                // The intro page opens only when goIntro is still true and same is false; every
                // other case continues to initBindAction.
                if (goIntro) {
                    if (same) {
                        initBindAction();
                    } else {
                        GoPageUtil.goIntroPage(SplashActivity.this);
                    }
                } else {
                    initBindAction();
                }
            }
        }
    }

    private void initBindAction() {
        // A stored device id is decrypted with Build.BRAND as the key; when none is stored, a UUID
        // is created or read, which on M and above requires both storage permissions, and
        // otherwise ApiCookies.deviceId keeps its previous value.
        if (!SharedPreferencesUtility.getDeviceId(this).equals("")) {
            ApiCookies.deviceId = new EncryptUtility().decryptByAES(Build.BRAND, SharedPreferencesUtility.getDeviceId(this));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionWriteCheck = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionReadCheck = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionWriteCheck == PackageManager.PERMISSION_GRANTED && permissionReadCheck == PackageManager.PERMISSION_GRANTED) {
                    UuidUtil uuidUtil = new UuidUtil(this);
                    ApiCookies.deviceId = uuidUtil.createOrGetUUID();
                }
            } else {
                UuidUtil uuidUtil = new UuidUtil(this);
                ApiCookies.deviceId = uuidUtil.createOrGetUUID();
            }
        }
        // clientversion is set before execute; if the package lookup throws, it keeps its previous
        // value and the task still runs.
        BackGroundLoginTask backGroundLoginTask = new BackGroundLoginTask(SplashActivity.this, false);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
            ASUSWebstorage.clientversion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        backGroundLoginTask.execute(null, (Void[]) null);
    }
}
