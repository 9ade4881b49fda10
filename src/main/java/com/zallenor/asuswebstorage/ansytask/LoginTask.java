/*
 * Signs in in four steps. The private constructor builds a fresh ApiConfig from the credentials
 * and app settings, onPreExecute opens a progress dialog, doInBackground picks the gateway and
 * requests the token, and onPostExecute closes the dialog and calls exactly one protected step
 * chosen by the status and the token reply. The protected steps are empty or minimal here, so a
 * subclass decides what each outcome does. A null loginActivity marks a renewal throughout.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.LoginHandler;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.common.login.ProgressCancelListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.RequestServiceGatewayHelper;

/**
 * Signs an account in: finds its service gateway (the one the build or the user defines, else the
 * one of the user's stored config, else the portal's answer), asks it for a token and keeps the
 * signed-in config. Started from the login screen (the constructor with the captcha), it then
 * starts the session and opens the next page; with the other constructor it only renews the
 * stored token. Other replies call one of the steps below, which callers override (a failure shows
 * its message first); all of them run on the main thread.
 */
public class LoginTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = LoginTask.class.getSimpleName();

    /**
     * Token reply statuses: account not activated, terms of service or privacy policy not
     * accepted yet, and device not bound (the reply carries a midway token).
     */
    private static final int STATUS_NOT_ACTIVATED = 225;
    private static final int STATUS_TERMS_OF_SERVICE = 230;
    private static final int STATUS_PRIVACY_POLICY = 231;
    private static final int STATUS_DEVICE_BINDING = 520;

    /**
     * The account's config: the credentials, then the gateway, and after a sign-in the token and
     * everything the reply gave.
     */
    protected ApiConfig apiConfig;
    /**
     * A service gateway host[:port] to use instead of asking the portal; set before execute.
     */
    public String userDefineServiceGateway;

    private final Context context;
    private final LoginActivity loginActivity;
    /**
     * The captcha text and its validate id, both null for a renewal; they are sent unchanged with
     * the token request.
     */
    private final String captcha;
    private final String validateId;
    /**
     * Stays null when the gateway lookup failed or an exception was thrown, which keeps
     * onPostExecute off the captcha and device-binding branches.
     */
    private RequestTokenResponse response;
    private AlertDialog progressDialog;

    /**
     * Renews the token of a stored account.
     */
    public LoginTask(Context context, String userid, String orgPwd, String hashedPwd) {
        this(context, null, userid, orgPwd, hashedPwd, null, null);
    }

    /**
     * Signs in from the login screen. captchaAndValidateId holds the captcha the user typed ("" when
     * none was asked) and the validate id of that captcha (null when none).
     */
    public LoginTask(LoginActivity activity, String userid, String orgPwd, String hashedPwd, String[] captchaAndValidateId) {
        // Reads elements 0 and 1 without checks, so the array must hold at least two.
        this(activity, activity, userid, orgPwd, hashedPwd, captchaAndValidateId[0], captchaAndValidateId[1]);
    }

    private LoginTask(Context context, LoginActivity loginActivity, String userid, String orgPwd, String hashedPwd,
                      String captcha, String validateId) {
        this.context = context;
        this.loginActivity = loginActivity;
        this.captcha = captcha;
        this.validateId = validateId;
        // A new config every time: nothing from a stored config is read into it except, in
        // doInBackground, its gateway.
        apiConfig = new ApiConfig();
        apiConfig.userid = userid;
        apiConfig.orgPwd = orgPwd;
        apiConfig.hashedPwd = hashedPwd;
        apiConfig.isPrivate = ConfigUtility.bypassSSL(context);
        apiConfig.brand = ASUSWebstorage.brand;
        apiConfig.domain = ASUSWebstorage.domain;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AlertDialogComponent.showProgressDialog(context, R.layout.dialog_progress,
                context.getString(R.string.app_name), false, ProgressCancelListener.INSTANCE);
    }

    /**
     * Returns the reply's status (0 when signed in), or BaseHelper.FAIL_STATUS when no reply came.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        try {
            String gateway = userDefineServiceGateway;
            ApiConfig stored = ASUSWebstorage.getApiCfg("0");
            // The gateway is chosen in this order: a non-blank userDefineServiceGateway, then the
            // gateway of the config stored under "0" when it belongs to the same userid and has
            // one, then the portal's answer. For example, a blank field and a stored config of
            // another user lead to the portal.
            if (gateway == null || gateway.trim().isEmpty()) {
                if (stored != null && apiConfig.userid.equals(stored.userid) && !StringUtility.isEmpty(stored.ServiceGateway)) {
                    gateway = stored.ServiceGateway;
                } else {
                    RequestServiceGatewayResponse sg = (RequestServiceGatewayResponse) new RequestServiceGatewayHelper().process(apiConfig);
                    if (sg.getStatus() != 0) {
                        // A portal refusal ends the sign-in with the portal's status before any
                        // token is asked for, and response stays null.
                        return sg.getStatus();
                    }
                    gateway = sg.getServicegateway();
                }
            }
            // Trimmed once here, whichever source it came from, so " host:443 " becomes
            // "host:443".
            apiConfig.ServiceGateway = gateway.trim();

            // response is kept whatever its status, so onPostExecute can read the captcha URL,
            // midway token and delivery method from it.
            response = LoginHandler.requestToken(context, apiConfig, captcha, validateId);
            if (response.getStatus() == 0) {
                if (loginActivity == null && stored != null && apiConfig.userid.equals(stored.userid)) {
                    // A renewal: screens that hold the config in use go on with the new token.
                    stored.setToken(apiConfig.getToken());
                }
            }
            // Any non-zero status is passed on unchanged; the step is chosen on the main thread.
            return response.getStatus();
        } catch (APIException e) {
            // An exception's status, for example BaseHelper.FAIL_STATUS when no reply came, goes
            // through the same dispatch.
            return e.status;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The order of these checks matters. A captcha URL in the reply wins over every status
        // except 0, so a 520 reply carrying one goes to goCaptcha, not goMFADevice. The fixed
        // statuses come next, then no reply, then everything else.
        if (status == 0) {
            successLogin();
        } else if (response != null && !StringUtility.isEmpty(response.getAuxpasswordurl())) {
            goCaptcha(response.getAuxpasswordurl(), response.getValidateid());
        } else if (status == STATUS_DEVICE_BINDING && response != null) {
            goMFADevice(apiConfig.userid, response.getMidwayToken(), response.getTicketDeliveryMethod());
        } else if (status == STATUS_NOT_ACTIVATED) {
            onResendConfirmMail();
        } else if (status == STATUS_TERMS_OF_SERVICE) {
            onTermOfServiceFail();
        } else if (status == STATUS_PRIVACY_POLICY) {
            onPrivacyPolicyFail();
        } else if (status == BaseHelper.FAIL_STATUS) {
            AlertDialogComponent.showMessage(context, null, context.getString(R.string.dialog_na_server_fail));
            connectFail();
        } else {
            // Unlisted statuses, 2 among them, show getProcessStatus's message for the status and
            // then call loginFail.
            AlertDialogComponent.showMessage(context, null, ASUSWebstorage.getProcessStatus(context, status, ""));
            loginFail();
        }
    }

    /**
     * The account is signed in and its config saved. From the login screen the session starts and
     * the next page opens; a renewal ends here.
     */
    protected void successLogin() {
        if (loginActivity != null) {
            // Runs only from the login screen. A renewal already holds its new token in apiConfig
            // and, for the same user, in the stored config.
            LoginHandler.startSession(loginActivity);
        }
    }

    /**
     * No reply came; the message is shown.
     */
    protected void connectFail() {
    }

    /**
     * The gateway refused the sign-in (status 2: wrong account or password); the status's message
     * is shown.
     */
    protected void loginFail() {
    }

    /**
     * The gateway asks for the captcha at captchaUri; sign in again with the typed captcha and
     * validateId.
     */
    protected void goCaptcha(String captchaUri, String validateId) {
    }

    /**
     * The gateway asks for a one-time password. No reply status of the token request leads here
     * yet, nor to otpNg or otpLock.
     */
    protected void goOtp() {
    }

    /**
     * The one-time password was wrong.
     */
    protected void otpNg() {
    }

    /**
     * The one-time password is locked after too many tries.
     */
    protected void otpLock() {
    }

    /**
     * The account is not activated yet: tells the user to open the activation mail.
     */
    protected void onResendConfirmMail() {
        // Besides successLogin, this is the only step with default behavior; an override replaces
        // this message.
        AlertDialogComponent.showMessage(context, null, context.getString(R.string.login_account_not_activated));
    }

    /**
     * The account has not accepted the terms of service yet.
     */
    protected void onTermOfServiceFail() {
    }

    /**
     * The account has not accepted the privacy policy yet.
     */
    protected void onPrivacyPolicyFail() {
    }

    /**
     * This device must be bound to the account first: the midway token stands for this sign-in,
     * deliveryMethod says how the one-time ticket is sent.
     */
    protected void goMFADevice(String uid, String midwayToken, String deliveryMethod) {
    }
}
