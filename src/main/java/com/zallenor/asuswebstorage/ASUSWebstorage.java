/*
 * Holds process-wide static state and helpers for the app: the cached account setting, local
 * setting, device cookies, the transfer lists and the bound service interfaces. onCreate sets the
 * static context, brand, domain, client version and device cookies. In a security build it may
 * also delete an old backup database and create a random key, then it registers receivers,
 * schedules the message alarm, loads the default account configuration and rebuilds notification
 * channels. Account configuration flows through setWebstorageDefaultConfig, getApiCfg and
 * getAccSetting, which cache into ServiceInstance and the static accSetting. logoutFunction clears
 * that state, stops services and deletes databases and preferences. Most static helpers read
 * applicationContext, so they depend on onCreate having run first.
 */
package com.zallenor.asuswebstorage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.multidex.MultiDexApplication;

import com.asus.service.AccountAuthenticator.AESEncryptor;
import com.asus.service.AccountAuthenticator.ASUSAccountInterface;
import com.zallenor.asuswebstorage.broadcast.ConnectionChangeReceiver;
import com.zallenor.asuswebstorage.broadcast.MessageAlarmReceiver;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;
import com.zallenor.asuswebstorage.handler.LoginHandler;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.manager.OfflineDownloadManager;
import com.zallenor.asuswebstorage.model.BrowseFolderModel;
import com.zallenor.asuswebstorage.model.OfflineItemModel;
import com.zallenor.asuswebstorage.services.BackgroundToForegroundService;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.entity.LocalSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.sqlite.helper.LocalSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.ASUSAccountUtility;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.message.BadgeUtil;
import com.zallenor.utils.codec.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.AcquireTokenResponse;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.sax.AcquireToken;
import net.obmevia.utility.MD5;

import org.xml.sax.SAXException;

/**
* Main Application
* 註冊開鐘廣播收發
* 啟動與關閉自動備份
*/
public class ASUSWebstorage extends MultiDexApplication {
    /**
     * Log tag passed to the error and debug logging calls in this class.
     */
    public static final String TAG = ASUSWebstorage.class.getSimpleName();
    public static int appWidgetId;

    public static String nowActName;

    public static final String FROM_NOTIFI_NAME = "from_notifi";
    public static String brand = null;
    public static String domain = null;

    /**
     * Assigned in onCreate. haveInternet, isAutoUploadServiceRunning, createNotificationChannel
     * and the upload-alarm methods dereference it directly, so calling them before onCreate throws
     * NullPointerException.
     */
    public static Context applicationContext;
    /**
     * Set in onCreate from FLAG_DEBUGGABLE of this application's own ApplicationInfo.
     */
    public static boolean DEBUG = false;
    /**
     * 是否啟用AccountManager
     */
    public static boolean enableAccountMgr = false;
    /**
     * Cache behind isAsusServiceExist. Once it becomes true the package lookup is no longer
     * repeated.
     */
    private static boolean isAsusServiceExistFlg = false;
    /**
     * Client Version
     */
    public static String clientversion;
    public static String servicePackageName = "com.zallenor.asuswebstorage";
    /**
     * ASUSWebstorageCacheFile
     */
    public static File cacheRoot;
    /**
     * 1024 * 500 * 1024 = 524,288,000 bytes, which is 500 MiB. The product fits in an int, so it
     * does not overflow before being widened to long.
     */
    public static final long cacheSize = 1024 * 500 * 1024;

    public static boolean serviceBinding = false;

    public static boolean uploadTasking = false;
    // Default privilege
    public static String defaultPrivilege = "ff";

    /**
     * Starts with one loading placeholder entry, added in onCreate.
     */
    public static List<FsInfo> processList = new LinkedList<FsInfo>();

    /**
     * Set to true by openFile only after an external viewer has been started successfully.
     */
    public static boolean clearBackgroundState;
    /**
     * Starts at the external storage root, set in onCreate.
     */
    public static String lastDownloadPath;

    /**
     * 當使用安全加強版AP時,是否提示使用者過度版本需重新登錄
     */
    public static boolean needShowLogoutAlert = false;

    public static boolean fbPageEnable = true;
    public static int fbPageSize = 50;

    /**
     * Downloading objects
     */
    public static List<DownloadItem> downloadList = null;

    public static List<UploadItem> uploadList = null;

    /**** Object for download service ****/
    public static DownloadServiceInterface downloadInterface;

    public static Hashtable<String, DownloadItem> offlineDownloadItems = new Hashtable<String, DownloadItem>();

    public static HashMap<String,OfflineItemModel> offlineItemModelMap = new HashMap<String,OfflineItemModel>();

    public static AtomicInteger atomicInteger = new AtomicInteger();
    public static Object serviceLock = new Object();
    public static Object uploadTaskLock = new Object();

    public static ASUSAccountInterface asusAccountInterface = null;

    /**
     * Per-user cache. getAccSetting reloads it whenever the requested user id differs.
     * setAccSetting, clearAccountAndApiCfg, logoutFunction and setPhotoAutoUploadReceiver
     * overwrite it, and startUploadAlarm reads it directly.
     */
    private static AccSetting accSetting;

    /**
     * Loaded lazily by getLocalSetting. logoutFunction replaces it with a fresh object, not null.
     */
    public static LocalSetting localSetting;

    public static ArrayList<Uri> auxFile;

    public MediaRecorder mediaRecorder;

    public static String appLinkUrl = null;

    // ---------------- functions ---------------- //
    public static LoginHandler.AAAStatus requestAreaToken(String areaid) {
        // When the service-gateway input is shown or a gateway is configured, the request uses
        // area "0" whatever area was passed in.
        if (ConfigUtility.showSGInput(applicationContext) || ConfigUtility.getConfigServiceGateway(applicationContext) != null)
            areaid = "0";

        // Any Throwable from the config lookup or the token request is swallowed, and the Err
        // status is returned.
        LoginHandler.AAAStatus result = LoginHandler.AAAStatus.Err;
        try {
            ApiConfig apicfg = getApiCfg(areaid);
            // When no stored config exists for the area, a bare config with only isPrivate and
            // areaid is sent to the token request.
            if (apicfg == null) {
                apicfg = new ApiConfig();
                apicfg.isPrivate = ConfigUtility.bypassSSL(applicationContext);
                apicfg.areaid = areaid;
            }
            result = LoginHandler.doGetShareToken(apicfg);
            return result;
        } catch (Throwable ex) {
            return result;
        }
    }

    /**
     * With no current account, this loads the default account and returns its config, ignoring the
     * area. For an empty area or "0" it returns the cached nowApicfg, which it fills from
     * AwsConfigHelper only when the cache is null and the area is "0". Any other area is read from
     * AwsConfigHelper on each call and is not cached.
     */
    public static ApiConfig getApiCfg(String areaid) {
        if (ServiceInstance.getInstance().nowUseAccount == null ) {
            // After this call nowApicfg may still be null when no account is stored, and callers
            // must handle that.
            setWebstorageDefaultConfig();
            return ServiceInstance.getInstance().nowApicfg;
        }
        if(StringUtility.isEmpty(areaid) || areaid.equals("0")){
            if( ServiceInstance.getInstance().nowApicfg == null && areaid.equals("0") ){
                ServiceInstance.getInstance().nowApicfg = AwsConfigHelper.getConfig(ServiceInstance.getInstance().nowUseAccount.userId, areaid, ServiceInstance.getInstance().nowDeviceid);
            }
            return ServiceInstance.getInstance().nowApicfg;
        }else {
            return AwsConfigHelper.getConfig(ServiceInstance.getInstance().nowUseAccount.userId, areaid, ServiceInstance.getInstance().nowDeviceid);
        }
    }

    public static void setAccSetting(AccSetting setting) {
        accSetting = setting;
    }

    /**
     * Removes the stored account and drops the cached setting. The ServiceInstance fields are left
     * as they are; logoutFunction resets them.
     */
    public static void clearAccountAndApiCfg() {
        AwsAccountHelper.removeAccount(applicationContext);
        accSetting = null;
    }

    /**
     * Copies the stored account's user id, device id and config into ServiceInstance. When the
     * config has a non-empty userid it also primes accSetting. If no account is stored,
     * ServiceInstance is left unchanged.
     */
    public static void setWebstorageDefaultConfig(){
        AwsAccount account = AwsAccountHelper.getWebstorageAccount(applicationContext);
        if(account!=null){
            ServiceInstance.getInstance().nowUseAccount = account;
            ServiceInstance.getInstance().nowUserid = account.userId;
            ServiceInstance.getInstance().nowDeviceid = account.deviceId;
            ServiceInstance.getInstance().nowApicfg = AwsConfigHelper.getConfig(account.userId,account.deviceId);
            if(ServiceInstance.getInstance().nowApicfg != null && !StringUtility.isEmpty(ServiceInstance.getInstance().nowApicfg.userid) ){
                getAccSetting(ServiceInstance.getInstance().nowApicfg.userid);
            }
        }
    }

    /**
     * Returns the cached setting when its userid equals the argument. Otherwise it loads the
     * setting from the database, and if none is stored it creates new AccSetting(userid) and saves
     * it, so the result is never null.
     */
    public static AccSetting getAccSetting(String userid){
        if(accSetting == null || accSetting.userid == null || !accSetting.userid.equals(userid)) {
            accSetting = AccSettingHelper.getSetting(applicationContext, userid);
            if (accSetting == null) {
                accSetting = new AccSetting(userid);
                AccSettingHelper.saveSetting(applicationContext, accSetting);
            }
        }
        return accSetting;
    }

    public static void setPhotoAutoUploadReceiver() {
        // Auto upload is tied to the area "0" config. A missing config or user id leaves the
        // upload service untouched.
        ApiConfig apiCfg = getApiCfg("0");

        if (apiCfg != null && apiCfg.userid != null) {
            accSetting = getAccSetting(apiCfg.userid);

            if (accSetting != null && accSetting.autoUploadPhoto > 0) {
                // The interval in minutes is handed to the background service as an intent extra
                // by startUploadAlarm.
                long minuteInterval = accSetting.autoUploadTimeMinute;
                startUploadAlarm(minuteInterval);
            }
        }
    }

    public static void setBindOfflineServiceTask() {
        OfflineDownloadManager.getInstance().checkOfflineDownloadItemList();
    }

    /**
     * The finally block runs exitAp even when logoutFunction throws, so the activities are still
     * finished. ctx needs to be an Activity for that part to take effect.
     */
    public static void logout(Context ctx) {
        try{
            logoutFunction(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exitAp(ctx);
        }
    }

    /**
     * Clears credentials, cached settings, caches, the badge, ServiceInstance, browse cache files,
     * the service sessions, the backup database and two preference files. The ordering below
     * matters.
     */
    public static void logoutFunction(Context ctx){

        AccountManager ac = AccountManager.get(ctx.getApplicationContext());
        if (enableAccountMgr) {
            Account[] accounts = ac.getAccountsByType(ConfigUtility.getAccountType(applicationContext));
            // Removes every account of the configured type, walking the array from its end. The
            // callbacks are null, so removal finishes asynchronously.
            for (int i=accounts.length; i > 0; i--)
                ac.removeAccount(accounts[i-1], null, null);
        } else {
            SharedPreferencesUtility sUtility = new SharedPreferencesUtility(ctx, "pwdkey");
            // Without the account manager, the stored PIN/password key is cleared by writing null.
            sUtility.setStringValue(PinCodeConstant.SETTING_PWD_KEY, null);
        }

        accSetting = null;
        // A fresh object rather than null means getLocalSetting will not reload the old values
        // from the database. The play list and index on the Application instance are reset next.
        localSetting = new LocalSetting();
        ((ASUSWebstorage)ctx.getApplicationContext()).playList = null;
        ((ASUSWebstorage)ctx.getApplicationContext()).playIdx = -1;

        StorageUtility.deleteCache(applicationContext);

        // Stops the auto-upload service if it is running, after accSetting has been cleared.
        stopUploadAlarm();

        // reset badge count
        BadgeUtil.resetBadgeCount(ctx);

        // ServiceInstance is reset before the folder browse cache is cleared. deleteFile keeps
        // that directory and any .nomedia files.
        ServiceInstance.getInstance().reset();
        deleteFile(StorageUtility.getInternalFilesFile(applicationContext, "folderBrowseCache"));

        // The uploader, download service and account service are told to log out. A
        // RemoteException stops the remaining calls in this block and is only printed.
        try{
            AWSUploader.logout(ctx);
            if(downloadInterface != null){
                downloadInterface.logout();
            }
            if(asusAccountInterface != null){
                asusAccountInterface.logout();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }

        // The shared DBHelper is closed before the backup database file is deleted, and then the
        // "aws" and "PREF_SESSION" preference files are emptied.
        DBHelper.getInstance(ctx).close();
        ctx.deleteDatabase("awsbackup");
        ctx.getSharedPreferences("aws", MODE_PRIVATE).edit().clear().apply();
        ctx.getSharedPreferences("PREF_SESSION", MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Same cleanup as logout, but it navigates to the intro page instead of finishing activities.
     */
    public static void logoutAndGoIntro(Context ctx) {
        logoutFunction(ctx);
        GoPageUtil.goIntroPage(ctx);
    }

    /**
     * Same cleanup, then navigates to the login page.
     */
    public static void logoutAndGoLogin(Context ctx) {
        logoutFunction(ctx);
        GoPageUtil.goLoginPage(ctx);
    }

    /**
     * The download service is reset and stopped only when its interface is bound. A
     * RemoteException skips stopService and is logged.
     */
    public static void exitAp(Context current) {
        Intent intent = new Intent(current, DownloadService.class);
        if(downloadInterface != null){
            try {
                downloadInterface.resetService();
                current.stopService(intent);
            } catch (RemoteException e) {
                AccessLogUtility.showErrorMessage(false, TAG,e.getMessage(),e);
            }
        }
        try{
            // A non-Activity context makes the cast throw ClassCastException, which is caught and
            // logged, so nothing is finished.
            closeAllBelowActivities((Activity)current);
            ((Activity)current).finish();
        }catch(Exception ex){
            AccessLogUtility.showErrorMessage(false, TAG,ex.getMessage(),ex);
        }
    }


    /**
     * Walks up the getParent chain starting from the caller's parent. It finishes each parent
     * whose own parent belongs to this application context.
     */
    public static void closeAllBelowActivities(Activity currentActivity){
        Activity finishActivity = currentActivity.getParent();
        if(finishActivity == null)
            return;

        boolean next = true;
        // The loop has no null test. It ends when getParent returns null: calling
        // getApplicationContext on that null throws, the exception is logged and next is cleared.
        // The topmost parent reached is therefore not finished.
        while(next){
            try{
                Activity nextActivity = finishActivity.getParent();
                if(nextActivity.getApplicationContext()==applicationContext){
                    finishActivity.finish();
                }
                finishActivity = nextActivity;
            }catch(Exception ex){
                AccessLogUtility.showErrorMessage(false, TAG,"finish Exception",ex);
                next = false;
            }
        }
    }

    /**
     * Returns false when there is no active network or it is not connected. Otherwise it returns
     * isAvailable.
     */
    public static boolean haveInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return false;

        return info.isAvailable();
    }

    /**
     * Maps a transfer status code to a localized message, and any code not listed keeps the
     * cloud_status_999 text. type is compared only for 245 and 999, where "Downloader" selects
     * download wording and every other value selects upload wording. For example, 245 with
     * "Uploader" gives the upload-fail title, then ", " and the permission-denied text.
     */
    public static String getProcessStatus(Context ctx, int status, String type) {
        String errMsg = ctx.getString(R.string.cloud_status_999);
        switch (status) {
            case -2:
                errMsg = ctx.getString(R.string.queue_stop);
                break;
            case -1:
                errMsg = ctx.getString(R.string.dialog_waiting);
                break;
            case 0:
                errMsg = ctx.getString(R.string.cloud_status_0);
                break;
            case 2:
                errMsg = ctx.getString(R.string.cloud_status_2);
                break;
            case 211:
                errMsg = ctx.getString(R.string.cloud_status_211);
                break;
            case 224:
                errMsg = ctx.getString(R.string.cloud_status_224);
                break;
            case 226:
                errMsg = ctx.getString(R.string.cloud_status_226);
                break;
            case 245:
                if (type.equals("Downloader")) {
                    errMsg = ctx.getString(R.string.download_failed_no_permission);
                } else {
                    errMsg = ctx.getString(R.string.dialog_upload_fail_title) + ", " +
                            ctx.getString(R.string.access_file_permission_denied);
                }
                break;
            case 250:
                errMsg = ctx.getString(R.string.cloud_status_250);
                break;
            case 253:
                errMsg = ctx.getString(R.string.cloud_status_253);
                break;
            case 302:
                errMsg = ctx.getString(R.string.package_not_allow_download_message);
                break;
            case 999:
                if (type.equals("Downloader")) {
                    errMsg = ctx.getString(R.string.fail_msg);
                } else {
                    errMsg = ctx.getString(R.string.dialog_upload_fail_title);
                }
                break;
            case 9866:
                errMsg = ctx.getString(R.string.doenload_queue_sensitive_msg);
                break;
            default:
                // Codes 213, 214, 218 to 221, 414 and 415 are resolved in this nested switch. Any
                // other code, such as 1, falls through with the default text.
                switch (status) {
                    case 214:
                        errMsg = ctx.getString(R.string.cloud_status_214);
                        break;
                    case 213:
                        errMsg = ctx.getString(R.string.cloud_status_213);
                        break;
                    case 218:
                        errMsg = ctx.getString(R.string.cloud_status_218);
                        break;
                    case 219:
                        errMsg = ctx.getString(R.string.cloud_status_219);
                        break;
                    case 220:
                        errMsg = ctx.getString(R.string.cloud_status_220);
                        break;
                    case 221:
                        errMsg = ctx.getString(R.string.cloud_status_221);
                        break;
                    case 414:
                        errMsg = ctx.getString(R.string.error_status_414);
                        break;
                    case 415:
                        errMsg = ctx.getString(R.string.error_status_415);
                        break;
                    default:
                        break;
                }
                break;
        }

        return errMsg;
    }


    public static boolean isNeed2ReGetApiconfig(ApiConfig apicfg) {
        // A fresh config is needed when there is none, the user has logged out, or no token is
        // held.
        return apicfg == null || apicfg.isUserLogout() || apicfg.getToken() == null ;
    }

    /**
     * Parses the token XML into a response and reads the stored password for loginName from
     * AccountManager. It decrypts the password and fills credentials, user id, gateway and sync
     * folder into apicfg before building the final config with LoginHandler.genApiConfig.
     */
    public static ApiConfig getTokenSuccess(ApiConfig apicfg, String loginName, String serviceGateway, String mySyncFolderId, String rawData) {
        ApiConfig config =null;
        try {
            // rawData must be non-null. Encoding, IO and XML parse errors return null, and apicfg
            // may already have been changed by then.
            InputStream ins = new ByteArrayInputStream(rawData.getBytes("UTF-8"));
            // AcquireToken is the SAX handler that Xml.parse fills. getResponse then returns the
            // parsed token response.
            AcquireToken at = new AcquireToken();
            Xml.parse(ins, Xml.Encoding.UTF_8, at);
            AcquireTokenResponse atr = (AcquireTokenResponse) at.getResponse();

            AccountManager ac = AccountManager.get(applicationContext);
            // The account is identified by the login name plus the configured account type, so the
            // password must have been stored under that same pair.
            Account account = new Account(loginName, ConfigUtility.getAccountType(applicationContext));
            String pwd = ac.getPassword(account);
            AESEncryptor aesEncryptor = new AESEncryptor(applicationContext);
            AESEncryptor.DecryptInfo decryptInfo = aesEncryptor.decryption(pwd);
            if (decryptInfo.isDecryptOk) {
                apicfg.orgPwd = decryptInfo.decryptText;
                // The hash input is trimmed and lowercased with Locale.US, so "  Secret " hashes
                // as "secret" whatever the device locale. When decryption fails, orgPwd is null
                // and hashedPwd takes the encryptor's encryptText instead.
                apicfg.hashedPwd = MD5.encode(decryptInfo.decryptText.trim().toLowerCase(Locale.US));
            } else {
                apicfg.orgPwd = null;
                apicfg.hashedPwd = decryptInfo.encryptText;
            }

            apicfg.userid = loginName;
            apicfg.ServiceGateway = serviceGateway;
            apicfg.MySyncFolderId = mySyncFolderId;
            config = LoginHandler.genApiConfig(atr, apicfg);
        }  catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Looks only at the interface named wlan0, ignoring case. It returns "" when that interface
     * has no hardware address, and the fixed fallback when there is no wlan0 or enumeration
     * throws.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                // %02X on a Byte prints its unsigned value in upper case, so bytes 0x0A and -1
                // become "0A:" and "FF:".
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));

                // Drops the trailing colon, giving e.g. "0A:FF".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean isAsusServiceExist(Context context) {
        // Each call repeats the lookup until it reports true, and the flag then stays true for the
        // life of the process.
        if(!isAsusServiceExistFlg)
            isAsusServiceExistFlg = ASUSAccountUtility.isASUSPackageExist(context);
        return isAsusServiceExistFlg;
    }

    /**
     * Does nothing when the file is missing. Otherwise it fires ACTION_VIEW with a MIME type
     * chosen from the name's extension.
     */
    public static void openFile(Context ctx, File f, String fileName) {
        if (f.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            int pos = fileName.lastIndexOf(".");
            String ext = "";
            // pos > 0 means a name that only starts with a dot, such as ".profile", gets no
            // extension. "Report.XLSX" gives "xlsx".
            if (pos > 0)
                ext = fileName.substring(pos + 1).toLowerCase();

            Uri uri = null;
            // From API 24 a FileProvider content URI with a read grant is used, because file URIs
            // cannot be passed to other apps there. Older versions use a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(ctx, "com.asuscloud.webstoragegov.fileProvider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            String mediaType = "";
            if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("xlsm")) {
                mediaType = "application/vnd.ms-excel";
            }

            else if (ext.equals("apk")) {
                mediaType = "application/vnd.android.package-archive";
            }
            else {
                mediaType = mime.getMimeTypeFromExtension(ext);
            }
            // set the file's MIME type
            if(mediaType != null && mediaType.length()>0)
                intent.setDataAndType(uri , mediaType);
            else
                intent.setDataAndType(uri , "awsunknown/*");

            try{
                ctx.startActivity(intent);
                // Set only after startActivity returns, so a failed launch leaves it unchanged.
                clearBackgroundState = true;
            }catch(ActivityNotFoundException e){
                // When ctx is not a BaseDrawerActivity, confirming the dialog finishes ctx, which
                // then has to be an Activity.
                AlertDialogComponent.showMessage(ctx
                        ,ctx.getString(R.string.cannot_open_file_format_title)
                        ,ctx.getString(R.string.cannot_open_file_format_message)
                        ,ctx.getString(R.string.Btn_confirm) ,(ctx instanceof BaseDrawerActivity)?null:(DialogInterface.OnClickListener) (dialog, which) -> { ((Activity)ctx).finish();});
            }
        }
    }

    /**
     * Queues upload items for camera-style images newer than the stored photoEndUploadId, then
     * saves the newest id seen. Nothing happens unless the user's setting enables photo auto
     * upload.
     */
    public static void photoAutoUpload(Context ctx, String userid, String homeid) {
        AccSetting setting = getAccSetting(userid);
        if (setting.autoUploadPhoto > 0) {
            long lastUploadId = setting.photoEndUploadId;
            ContentResolver resolver = ctx.getContentResolver();
            String[] projection = {"_data", "_id"};
            // The id bound and four lowercase path patterns fill the placeholders. Rows are sorted
            // by _id ascending, so the last row read holds the highest id.
            String[] selectionArgs = {"" + lastUploadId, "%/dcim/%", "%/camera/%", "%/photo/%", "%/pictures/%"};
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "_id>? AND (lower(_data) LIKE ? OR lower(_data) LIKE ? OR lower(_data) LIKE ? OR lower(_data) LIKE ? )",
                    selectionArgs, "_id");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        AccessLogUtility.showDebugMessage(true, TAG, "Image_lib_id" + id, null);
                        // lastUploadId advances for every row, including files that are skipped,
                        // so skipped images are not offered again. For example, with a stored id
                        // of 100 and rows 101 and 105, both eligible files are queued and 105 is
                        // stored.
                        lastUploadId = id;
                        File file = new File(path);
                        // a stored id of 0 only records the newest image without queueing anything
                        if (lastUploadId > setting.photoEndUploadId && setting.photoEndUploadId > 0L
                                && !new File(file.getParent(), ".nomedia").exists() && file.exists()
                                && file.length() > 0L && file.isFile() && !file.isHidden()) {
                            UploadItem item = new UploadItem();
                            // The queued path is the Base64 of the MediaStore content URI for the
                            // image, not of its file path. The name is the Base64 of the file
                            // name's bytes in the default charset.
                            item.path = Base64.encodeToString(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    lastUploadId).toString().getBytes());
                            item.uploadFileName = Base64.encodeToString(file.getName().getBytes());
                            item.size = file.length();
                            item.uptype = 6;
                            item.userid = userid;
                            item.homeid = homeid;
                            item.uploadFolder = setting.photoUploadFolder;
                            item.delAfterUpload = 0;
                            item.isAutoUpload = 1;
                            try {
                                UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), item);
                            } catch (Exception ex) {
                                AccessLogUtility.showErrorMessage(false, TAG,
                                        "insert UploadItem fail:" + ex.getMessage(), ex);
                            }
                        }
                    } while (cursor.moveToNext());
                    // Set only when the cursor returned rows, so on a first run with a stored id
                    // of 0 and images up to id 500, nothing is queued and 500 is stored.
                    setting.photoEndUploadId = lastUploadId;
                }
                cursor.close();
            }
            // With no new rows, lastUploadId still equals the stored id, so any non-zero stored
            // value is written back unchanged.
            if (lastUploadId > 0L) {
                AccSettingHelper.updateMediaAutoUpload(ctx, setting);
            }
        }
    }

    /**
     * Turns the pseudo ids "0" (when a config is present) and "-3" into system root ids. For
     * example, "0" becomes "system." + packageDisplay + ".home.root". Other ids pass through, and
     * folderid must not be null.
     */
    public static String getBrowseFolderId(ApiConfig apicfg,String folderid){
        if(apicfg != null && folderid.equals("0")){
            folderid = "system." + apicfg.packageDisplay + ".home.root";
        }else if(folderid.equals("-3")){
            folderid = "system.backup.root";
        }
        return folderid;
    }

    public static void setMessageAlarm(Context ctx) {
        Intent intent = new Intent(ctx, MessageAlarmReceiver.class);
        intent.setPackage(ctx.getPackageName());
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this receiver, so repeated
        // calls replace the alarm rather than adding a second one.
        PendingIntent p = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // A start time of 0 lies in the past, so the first trigger is due at once. The interval is
        // the resource value in minutes times 60,000 ms, so "30" gives 1,800,000 ms. A non-numeric
        // resource throws NumberFormatException.
        mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0,60 * 1000 * Long.parseLong(ctx.getString(R.string.messageCheckTime)), p);
    }


    /**
     * Returns 1 for an empty name or one containing any listed character, 2 for a name of 255 or
     * more characters, and 0 otherwise. "a:b" gives 1, and a 254-character plain name gives 0.
     */
    public static int chkName(String name) {
        if (name.contains("\\") || name.contains("/")
                || name.contains(":") || name.contains("*")
                || name.contains("?") || name.contains(">") || name.contains("|")
                || name.contains("<") || name.contains("\"") || name.length() <= 0)
            return 1;
        else if (name.length() >= 255)
            return 2;
        else
            return 0;
    }

    /**
     * Loads the setting once, from the database or as a new object. Every call then sets both
     * folder flags to 1, and saves only when either folder is enabled in the config.
     */
    public static LocalSetting getLocalSetting() {
        if (localSetting == null) {
            localSetting = LocalSettingHelper.getSetting(applicationContext);
            if (localSetting == null) {
                localSetting = new LocalSetting();
            }
        }

        localSetting.showmybackup = 1;
        localSetting.showmycollection = 1;
        if (ConfigUtility.openMyBackupFolder(applicationContext) || ConfigUtility.openMyCollectionFolder(applicationContext)) {
            LocalSettingHelper.saveSetting(applicationContext, localSetting);
        }

        return localSetting;
    }

    /**
     * Reads an asset as UTF-8 text in 2048-char chunks. It returns null when applicationContext is
     * not set yet and throws IOException when the asset is missing. The input stream is closed in
     * finally even if reading fails.
     */
    public static String getAssetString(String path) throws IOException {
        InputStream is = null;
        String str = null;
        if (applicationContext != null) {
            is = applicationContext.getResources().getAssets().open(path);

            final Writer writer = new StringWriter();
            final char[] buffer = new char[2048];
            try {
                final Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            str = writer.toString();
            is = null;
        }
        return str;
    }

    /**
     * Instance fields on the Application, reached by casting getApplicationContext().
     * logoutFunction sets playList to null and playIdx back to -1.
     */
    public List<FsInfo> playList;
    public int playIdx = -1;
    public int playArea = 0;

    /**
     * Compares every running service's class name with the full name of the background upload
     * service.
     */
    public static boolean isAutoUploadServiceRunning(){
        ActivityManager myManager = (ActivityManager)ASUSWebstorage.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for(int i = 0 ; i<runningService.size();i++)
        {
            if(runningService.get(i).service.getClassName().equals("com.zallenor.asuswebstorage.services.BackgroundToForegroundService"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the static accSetting, not a parameter, so auto upload must be enabled in the cached
     * setting. A running service is stopped first so that the new interval is applied by a fresh
     * start. API 26 and later need startForegroundService for a background start.
     */
    public static void startUploadAlarm(long minuteInterval) {
        if (accSetting!=null && accSetting.autoUploadPhoto > 0) {
            AccessLogUtility.showInfoMessage(false, "Alarm", "Start Camera Upload Services", null);
            Intent intent = new Intent(applicationContext, BackgroundToForegroundService.class);
            if(isAutoUploadServiceRunning()) applicationContext.stopService(intent);
            intent.setAction("autoUploadAction");
            intent.putExtra("autoUploadMinute",minuteInterval);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                applicationContext.startForegroundService(intent);
            else
                applicationContext.startService(intent);
        }
    }

    /**
     * stopService is called only when the service is found running. The log line is written either
     * way.
     */
    public static void stopUploadAlarm() {
        AccessLogUtility.showInfoMessage(false, "Alarm", "Stop Camera Upload Services", null);
        Intent intent = new Intent(applicationContext, BackgroundToForegroundService.class);
        if(isAutoUploadServiceRunning()) applicationContext.stopService(intent);

    }

    /**
     * Deletes a file or, recursively, a directory's contents, skipping ".nomedia" entries. It
     * returns false at the first child that cannot be deleted and leaves the remaining children in
     * place.
     */
    public static boolean deleteFile(File path) {
        if (path.isDirectory()) {
            String[] children = path.list();
            if( children != null ) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].equals(".nomedia"))
                        continue;

                    boolean success = deleteFile(new File(path, children[i]));
                    if (!success)
                        return false;
                }
            }
            // the directory itself is kept
            return true;
        }
        return path.delete();
    }

    /**
     * Deletes folder-browse cache files whose names start with "userid!type!folderId!", built by
     * concatenateFileName. Only the Browse type with a non-null user id and folder id is handled.
     */
    public static void delFolderCacheStartWithName(final String userid, final BrowseFolderModel.BrowseType t, final String folderId){
        if(userid != null && t==BrowseFolderModel.BrowseType.Browse && folderId!=null){

            final StringBuffer prefix = new StringBuffer();
            // Security builds store cache names with a Base64 user id, so the prefix must be
            // encoded the same way to match.
            concatenateFileName( prefix, (ConfigUtility.isSecurityApp(applicationContext)) ? Base64.encodeToBase64String(userid) : userid );
            concatenateFileName( prefix, String.valueOf(t.getInt()) );
            concatenateFileName( prefix, folderId );

            // Each part ends with "!", so folder "abc" yields a prefix that does not also match
            // cache files for folder "abcd".
            String startWithName = prefix.toString();

            File dir = StorageUtility.getInternalFilesFile(applicationContext, "folderBrowseCache");
            if(dir.isDirectory()){
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    String fileName = children[i];
                    if(fileName.startsWith(startWithName))
                        (new File(dir, fileName)).delete();
                }
            }
        }
    }

    /**
     * Appends the trimmed text and "!", or "-!" for null or blank text. "  x " appends "x!" and
     * returns the same buffer for chaining.
     */
    public static StringBuffer concatenateFileName(final StringBuffer sb, final String text){
        if( text != null && text.trim().length() > 0 ){
            sb.append(text.trim());
            sb.append("!");
        }else{
            sb.append("-");
            sb.append("!");
        }
        return sb;
    }

    /**
     * True for a null config, a null user id or one that is only whitespace.
     */
    public static boolean userIdIsEmpty(ApiConfig apicfg){
        return apicfg == null || apicfg.userid==null || apicfg.userid.trim().length() == 0;
    }

    /**
     * On API 21 and later, makes the status bar transparent and sets the gradient drawable as the
     * window background, so the gradient shows behind the status bar.
     */
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = ContextCompat.getDrawable(activity, R.drawable.statusbar_background_color);
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Returns true and saves the current language when no language is stored yet or it differs
     * from the stored one. Otherwise it returns false without writing.
     */
    public static boolean checkSystemLanguage() {
        String language = SharedPreferencesUtility.getSystemLanguage(applicationContext);
        String nowLanguage = Locale.getDefault().getLanguage();
        if(language == null || !language.equals(nowLanguage)){
            SharedPreferencesUtility sUtility = new SharedPreferencesUtility(applicationContext, "language");
            sUtility.setStringValue("language", nowLanguage);
            return true;
        }else
            return false;
    }

    /**
     * Compares dotted numeric versions part by part. Either string empty gives false, and a
     * non-numeric part throws NumberFormatException. For example, "1.5.0" against "1.4.0" passes
     * at the second part, while "1.3.9" fails there.
     */
    public static boolean isVersionAtLeast(String versionname, String needversionname) {
        boolean isPass = false;

        if (!TextUtils.equals(versionname, "") && !TextUtils.equals(needversionname, "")) {
            String[] verName = versionname.split("\\.");
            String[] canName = needversionname.split("\\.");

            if (verName.length == canName.length) {
                for (int i = 0; i < verName.length; i++) {
                    if (Integer.parseInt(verName[i]) > Integer.parseInt(canName[i])) {
                        isPass = true;
                        break;
                    } else if (Integer.parseInt(verName[i]) < Integer.parseInt(canName[i]))
                        break;
                    else if (Integer.parseInt(verName[i]) == Integer.parseInt(canName[i])
                            && i == verName.length-1)
                        isPass = true;
                }
            } else if (verName.length > canName.length) {
                for (int i = 0; i < canName.length; i++) {
                    if (Integer.parseInt(verName[i]) > Integer.parseInt(canName[i])) {
                        isPass = true;
                        break;
                    } else if (Integer.parseInt(verName[i]) < Integer.parseInt(canName[i]))
                        break;
                    else if (Integer.parseInt(verName[i]) == Integer.parseInt(canName[i]) && canName.length != 1 && i == canName.length-1) {
                        for (int j = i; j < verName.length; j++) {
                            if (Integer.parseInt(verName[j]) >= 0) {
                                isPass = true;
                                break;
                            } else if (j==verName.length-1)
                                isPass = false;
                        }
                        break;
                    }
                }
            } else {
                for (int i = 0; i < verName.length; i++) {
                    if (Integer.parseInt(verName[i]) > Integer.parseInt(canName[i])) {
                        isPass = true;
                        break;
                    } else if (Integer.parseInt(verName[i]) < Integer.parseInt(canName[i]))
                        break;
                    else if (Integer.parseInt(verName[i]) == Integer.parseInt(canName[i])
                            && verName.length != 1 && i == verName.length - 1)
                        break;
                }
            }
        } else {
            isPass = false;
        }
        return isPass;
    }

    /**
     * Order matters here: applicationContext is assigned before any helper that reads it, and the
     * receivers, alarm and default config are set up after the cookies and security checks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appWidgetId=-1;

        // Debug mode follows the build's debuggable flag, not a constant.
        ASUSWebstorage.DEBUG = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        applicationContext = getApplicationContext();
        ASUSWebstorage.cacheRoot = StorageUtility.getCacheFile(applicationContext);
        brand = ConfigUtility.getBrand(applicationContext);
        domain = ConfigUtility.getDomain(applicationContext);
        enableAccountMgr = ConfigUtility.usedAccountManager(applicationContext);

        // The list starts with one loading placeholder entry.
        processList.add(new FsInfo(FsInfo.EntryType.Process, applicationContext.getString(R.string.dialog_loading)));

        ApiCookies.sid = "YOUR_SID_1";
        ApiCookies.progKey = "YOUR_PROG_KEY_1";

        ApiCookies.sid = "YOUR_SID_2" ;
        ApiCookies.progKey = "YOUR_PROG_KEY_2";

        PackageInfo info;
        try {
            // If the package lookup fails, clientversion stays null and the version cookie is not
            // set.
            info = this.getPackageManager().getPackageInfo(applicationContext.getApplicationInfo().packageName, 0);
            clientversion = info.versionName;
            ApiCookies.v_ClientVersion = ASUSWebstorage.clientversion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ASUSWebstorage.servicePackageName = applicationContext.getPackageName();

        ApiCookies.macaddr = ASUSWebstorage.getMacAddress();
        // An interface with no hardware address gives "", which is replaced by a marker string so
        // the cookie is never blank.
        if (ApiCookies.macaddr.trim().length() == 0) {
            ApiCookies.macaddr = "MAC_ADDR_NA";
        }
        ApiCookies.EEE_MANU_Manufacturer = android.os.Build.BRAND; // Get Brand Info

        ApiCookies.EEE_PROD_ProductModel = android.os.Build.PRODUCT; // Get Device Name

        lastDownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (ConfigUtility.isSecurityApp(applicationContext)) {
            SharedPreferencesUtility sUtility = new SharedPreferencesUtility(applicationContext, "aws");
            File awsbackup = new File(StorageUtility.getDataBasePath(applicationContext, "awsbackup"));

            // The backup database is deleted at most once. That happens only while db_is_remove is
            // still unset and the version is at least 1.4.0. Either way the flag is then set, so
            // the check does not repeat.
            if (awsbackup.exists()) {
                if (!SharedPreferencesUtility.isRemoveDB(applicationContext)) {
                    if (isVersionAtLeast(clientversion, "1.4.0")) {
                        awsbackup.delete();
                        needShowLogoutAlert = true;
                    }
                    sUtility.setBooleanValue("db_is_remove", true);
                }
            } else
                sUtility.setBooleanValue("db_is_remove", true);

            // Creates a 16-character key only when none is stored. Each character is picked with
            // SecureRandom from the first 62 entries of the character table.
            if (SharedPreferencesUtility.getCloudKey(applicationContext).isEmpty()) {
                StringBuilder key = new StringBuilder();
                Random rnd = new SecureRandom();
                String character = "56789abcdefghijklmNOPQRSTUVWXYZABCDEFGHIJKLMnopqrstuvwxyz01234";
                int x = 0;

                while (x < 16) {
                    int index = rnd.nextInt(62);
                    key.append(character.charAt(index));
                    x++;
                }

                sUtility.setStringValue("ASUSCloud_is_Good", key.toString());
            }
        }

        // Receivers are registered on the application context, so they live as long as the
        // process.
        registerBroadcast();

        if (ConfigUtility.isMessageAlarm(applicationContext)) {
            setMessageAlarm(this);
        }

        setWebstorageDefaultConfig();

        // Channel names are localized strings, so the channels are rebuilt when the system
        // language has changed since the last run.
        if (ASUSWebstorage.checkSystemLanguage()) {
            ASUSWebstorage.createNotificationChannel(true, true, true, true);
        }

    }

    /**
     * On API 26 and later, recreates each selected channel with low importance. Any existing
     * channel with the same id is deleted first. The four ids are uploadChannel, downloadChannel,
     * autoUpload and messageChannel.
     */
    public static void createNotificationChannel(boolean uploadAble, boolean downloadAble, boolean autoUploadAble, boolean messageAble){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Upload
            if (uploadAble) {
                NotificationManager noti = (NotificationManager)ASUSWebstorage.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (noti != null) {
                    String id = "uploadChannel";
                    final NotificationChannel channel = new NotificationChannel(id, ASUSWebstorage.applicationContext.getString(R.string.menu_upload_bttn), NotificationManager.IMPORTANCE_LOW);

                    if(noti.getNotificationChannel(id) != null)
                        noti.deleteNotificationChannel(id);
                    noti.createNotificationChannel(channel);
                }
            }

            //Download
            if (downloadAble) {
                NotificationManager noti = (NotificationManager)ASUSWebstorage.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (noti != null) {
                    String id = "downloadChannel";
                    final NotificationChannel channel = new NotificationChannel(id, ASUSWebstorage.applicationContext.getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW);

                    if(noti.getNotificationChannel(id) != null)
                        noti.deleteNotificationChannel(id);
                    noti.createNotificationChannel(channel);
                }
            }

            //Auto-Upload
            if (autoUploadAble) {
                NotificationManager noti = (NotificationManager)ASUSWebstorage.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (noti != null) {
                    String id = "autoUpload";
                    final NotificationChannel channel = new NotificationChannel(id, ASUSWebstorage.applicationContext.getString(R.string.oobe_instantupload_title), NotificationManager.IMPORTANCE_LOW);
                    if(noti.getNotificationChannel(id) != null)
                        noti.deleteNotificationChannel(id);
                    noti.createNotificationChannel(channel);
                }
            }

            //Message
            if (messageAble) {
                NotificationManager noti = (NotificationManager)ASUSWebstorage.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (noti != null) {
                    String id = "messageChannel";
                    final NotificationChannel channel = new NotificationChannel(id, ASUSWebstorage.applicationContext.getString(R.string.browse_page_title_message_center), NotificationManager.IMPORTANCE_LOW);

                    if(noti.getNotificationChannel(id) != null)
                        noti.deleteNotificationChannel(id);
                    noti.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * Repeats exitAp's download-service shutdown and then resets ServiceInstance. Android calls
     * onTerminate only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Intent intent = new Intent(this, DownloadService.class);
        if(downloadInterface != null){
            try {
                downloadInterface.resetService();
                stopService(intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        ServiceInstance.getInstance().reset();
    }

    /**
     * One MessageAlarmReceiver listens for the alarm-alert actions of several clock apps. One
     * ConnectionChangeReceiver listens for connectivity changes.
     */
    private void registerBroadcast() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.android.deskclock.ALARM_ALERT");
        intentfilter.addAction("com.android.alarmclock.ALARM_ALERT");
        intentfilter.addAction("com.lge.clock.alarmclock.ALARM_ALERT");
        intentfilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        intentfilter.addAction("com.sonyericsson.alarm.ALARM_ALERT");
        intentfilter.addAction("com.htc.android.worldclock.ALARM_ALERT");
        intentfilter.addAction("com.htc.worldclock.ALARM_ALERT");
        intentfilter.addAction("com.htc.android.worldclock.intent.action.ALARM_ALERT");
        intentfilter.addAction("com.lenovomobile.deskclock.ALARM_ALERT");
        intentfilter.addAction("com.lenovo.deskclock.ALARM_ALERT");
        intentfilter.addAction("com.cn.google.AlertClock.ALARM_ALERT");
        intentfilter.addAction("com.oppo.alarmclock.alarmclock.ALARM_ALERT");
        intentfilter.addAction("com.zdworks.android.zdclock.ACTION_ALARM_ALERT");

        applicationContext.registerReceiver(new MessageAlarmReceiver(), intentfilter);
        applicationContext.registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Limits an EditText to 255 characters and rejects inserted text that contains characters not
     * allowed in file names.
     */
    public static void setEditTextInhibitInputSpecialChar(EditText editText){
        // rejects input containing characters not allowed in file names
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile("[\"/|*:\\\\[\\\\]<>?*：？]");
            Matcher matcher = pattern.matcher(source.toString());
            // If the inserted chunk contains any matching character, returning "" drops the whole
            // chunk. Pasting "a/b" therefore inserts nothing, while returning null keeps the input
            // as typed. The pattern includes full-width colon and question mark as well as the
            // ASCII forms.
            if (matcher.find()) {
                return "";
            }
            return null;
        };

        // This replaces every filter already on the EditText. The array read back holds only the
        // length filter, so the final filters are the 255-character length filter followed by the
        // character filter.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int length = filters.length;
        if (length > 0) {
            System.arraycopy(filters, 0, newFilters, 0, length);
        }
        newFilters[length] =  filter;
        editText.setFilters(newFilters);
    }
}
