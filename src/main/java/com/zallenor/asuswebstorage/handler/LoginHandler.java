package com.zallenor.asuswebstorage.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.ansytask.BindDownloadServiceTask;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.AWSUtility;
import com.zallenor.asuswebstorage.utility.EncryptUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.common.SplashActivity;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.AcquireServiceGatewayResponse;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.entity.GetSharedTokenResponse;
import net.obmevia.aws.api.entity.PackageInfo;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.entity.TeamInfo;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.AcquireServiceGatewayHelper;
import net.obmevia.aws.api.helper.GetSharedTokenHelper;
import net.obmevia.aws.api.helper.RequestTokenHelper;

/**
 * The sign-in steps that the login tasks share: asks for a token, fills an ApiConfig from a token
 * reply, keeps a signed-in config as the account in use, starts the signed-in session, and gets a
 * shared token for an area.
 */
public class LoginHandler {

    /**
     * Result of a token request: OK, or Err when the gateway gave no token.
     */
    public enum AAAStatus {
        OK, Err
    }

    /**
     * Copies the token, the relays and servers, the package with its features, the team and the
     * account figures of a token reply (requesttoken, acquiretoken or fetchtoken) into config, and
     * returns config. The user id, passwords and gateway stay as the caller set them.
     */
    public static ApiConfig genApiConfig(RequestTokenResponse response, ApiConfig config) {
        config.setToken(response.getToken());
        config.setInfoRelay(relays(response.getRelayList().getInfoRelays(), response.getInforelay()));
        config.setWebRelay(relays(response.getRelayList().getWebRelays(), response.getWebrelay()));
        config.setMailRelay(relays(response.getRelayList().getMailRelays(), response.getMailRelay()));
        config.mediaRelay = text(response.getMediarelay());
        config.navigat = text(response.getNavigate());
        config.searchServer = text(response.getSearchserver());
        config.chameleonDB = text(response.getChameleonDB());
        config.jobRelay = text(response.getJobRelay());
        config.dpmServer = text(response.getDpm());
        config.omniSearch = text(response.getOmniSearch());
        if (!StringUtility.isEmpty(response.getStartOnUrl())) {
            config.startOnUrl = response.getStartOnUrl();
        }
        if (!StringUtility.isEmpty(response.getSpsUrl())) {
            config.spsUrl = response.getSpsUrl();
        }
        config.packageAttrs = text(response.getPackageattrs());
        config.shareGroup = response.getShareGroup();
        config.diskFreeSpace = response.getDiskFreeSpace();

        PackageInfo pkg = response.getPackageinfo();
        config.packageDisplay = text(pkg.getDisplay());
        config.capacity = text(pkg.getCapacity());
        config.expireDate = text(pkg.getExpire());
        if (!StringUtility.isEmpty(pkg.getMaxfilesize())) {
            config.maxFileSize = Long.parseLong(pkg.getMaxfilesize().trim());
        }
        config.enableDownloadAndOpen = pkg.getDownloadAndOpen();
        config.enableDownloadWhiteList = pkg.getDownloadWhiteListEnable();
        config.downloadWhiteList = text(pkg.getDownloadWhiteList());
        config.enableOfficeDocOnlineEdit = pkg.getOfficeDocOnlineEdit();
        config.enableOmniApp = pkg.getOmniapp();
        config.enableSps = pkg.getSps();
        config.enableCreatePublicShare = pkg.getEnableCreatePublicShare();
        config.isFullTxtSearch = pkg.getSearchFullText();
        config.enablePrivacyRiskAlarm = pkg.getEnablePrivacyRiskAlarm();
        config.blockPrivacyRiskDownload = pkg.getBlockPrivacyRiskDownload();
        config.privacyThreshold = pkg.getPrivacyThreshold();
        config.offlinePreview = pkg.getOfflinePreview();
        config.collaborationOffline = pkg.getCollaborationOffline();
        config.filesizeLimit = pkg.getFilesizeLimit();
        config.mearBlockFreeAccFirstGate = pkg.getMearBlockFreeAccFirstGate();
        config.mearBlockFreeAccAfterFGate = pkg.getMearBlockFreeAccAfterFGate();

        TeamInfo team = response.getTeamInfo();
        if (team != null) {
            config.commercialid = team.getCommercialid();
            config.isAdministrator = team.getIsAdministrator();
        }

        GetAccountInfoResponse account = response.getAccInfoResponse();
        config.usedquota = Long.toString(account.getUsedcapacity());
        config.activatedDate = text(account.getActivateddate());
        return config;
    }

    /**
     * Gets a shared token for config's area, first asking the portal for the area's gateway when
     * config has none, and puts the token and relays into config, which is saved when it belongs
     * to a user.
     */
    public static AAAStatus doGetShareToken(ApiConfig config) {
        try {
            if (StringUtility.isEmpty(config.ServiceGateway)) {
                AcquireServiceGatewayResponse gateway = (AcquireServiceGatewayResponse) new AcquireServiceGatewayHelper().process(config);
                if (gateway.getStatus() != 0 || StringUtility.isEmpty(gateway.getServicegateway())) {
                    return AAAStatus.Err;
                }
                config.ServiceGateway = gateway.getServicegateway();
            }
            GetSharedTokenResponse response = (GetSharedTokenResponse) new GetSharedTokenHelper().process(config);
            if (response.getStatus() != 0 || StringUtility.isEmpty(response.getToken())) {
                return AAAStatus.Err;
            }
            config.setToken(response.getToken());
            config.setInfoRelay(relays(response.getRelayList().getInfoRelays(), response.getInforelay()));
            config.setWebRelay(relays(response.getRelayList().getWebRelays(), response.getWebrelay()));
            config.setMailRelay(relays(response.getRelayList().getMailRelays(), response.getMailRelay()));
            config.rssRelay = text(response.getRssrelay());
            config.contentRelay = text(response.getContentrelay());
            config.mediaRelay = text(response.getMediarelay());
            config.searchServer = text(response.getSearchserver());
            config.jobRelay = text(response.getJobRelay());
            if (!config.isUserLogout()) {
                AwsConfigHelper.saveConfig(ASUSWebstorage.applicationContext, config);
            }
            return AAAStatus.OK;
        } catch (APIException e) {
            return AAAStatus.Err;
        }
    }

    /**
     * Asks config's service gateway for a token and, when it gives one (status 0), fills config
     * from the reply and keeps it as the account in use. auxpassword is the captcha the user typed,
     * validateId that captcha's id or a device binding's midway token; null when none. Runs off the
     * main thread.
     */
    public static RequestTokenResponse requestToken(Context ctx, ApiConfig config, String auxpassword,
            String validateId) throws APIException {
        RequestTokenHelper helper = new RequestTokenHelper();
        helper.setAuxpassword(auxpassword);
        helper.setValidateId(validateId);
        RequestTokenResponse response = (RequestTokenResponse) helper.process(config);
        if (response.getStatus() == 0) {
            genApiConfig(response, config);
            saveLogin(ctx, config);
        }
        return response;
    }

    /**
     * Keeps a signed-in config: saves it and its account (the password only encrypted, and only
     * when config holds one; other data of a known account is kept) and makes that account the one
     * in use. Runs off the main thread.
     */
    public static void saveLogin(Context ctx, ApiConfig config) {
        AwsConfigHelper.saveConfig(ctx, config);
        AwsAccount account = AwsAccountHelper.getAccount(ctx, config.userid);
        if (account == null) {
            account = new AwsAccount();
            account.userId = config.userid;
            account.deviceId = config.deviceId;
        }
        account.hashPwd = config.hashedPwd;
        if (!StringUtility.isEmpty(config.orgPwd)) {
            account.encryptPwd = new EncryptUtility().encryptByAES(config.userid, config.orgPwd);
        }
        AwsAccountHelper.saveAccount(ctx, account);
        ASUSWebstorage.setWebstorageDefaultConfig();
    }

    /**
     * Starts the signed-in session (auto upload, offline files, the download service) and leaves
     * activity for the next page, which finishes it: the page that the splash screen was started
     * for (the widget's quick-upload folder), else the page after a sign-in.
     */
    public static void startSession(Activity activity) {
        ASUSWebstorage.setPhotoAutoUploadReceiver();
        ASUSWebstorage.setBindOfflineServiceTask();
        new BindDownloadServiceTask(activity, false).execute();
        Intent start = activity instanceof SplashActivity ? ((SplashActivity) activity).startIntent : null;
        if (start == null) {
            AWSUtility.goNextPage(activity);
        } else {
            activity.startActivity(start);
            activity.finish();
        }
    }

    /**
     * The relay list joined with "@@", or the single relay when the list is empty.
     */
    private static String relays(List<String> list, String single) {
        return list.isEmpty() ? text(single) : String.join("@@", list);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
