/*
 * Drives the login screen: it hosts LoginFragment or, when the intent carries an SSO bundle, the
 * device-binding fragments in the fcv_login container, and runs the credential login through
 * LoginTask. The account, password, its hash, the captcha, the validation id and the gateway URL
 * are kept in fields. That lets loginProcess replay the same login after a captcha is typed or
 * after terms or privacy consent is updated. When the server asks for device binding,
 * goDeviceBindingIndex stores the midway token and delivery method, and doBinding later sends them
 * with a device id through DeviceBindingTask. A successful reply adds DeviceBindingAuthFragment on
 * top.
 */
package com.zallenor.asuswebstorage.view.common.login;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.DeviceBindingTask;
import com.zallenor.asuswebstorage.ansytask.LoginTask;
import com.zallenor.asuswebstorage.ansytask.UpdateConsentTermsTask;
import com.zallenor.asuswebstorage.handler.RegisterHandler;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.EncryptUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.utility.UuidUtil;
import com.zallenor.asuswebstorage.view.common.RegisterPage1Activity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialog;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.DeviceBindingRequest;
import net.obmevia.aws.api.entity.DeviceBindingResponse;
import net.obmevia.utility.MD5;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginDialog";
    /**
     * Used as text inside the signed parameters, and with its dash removed as the Mac algorithm
     * name.
     */
    private static final String SIGNATURE_METHOD = "HMAC-SHA1";
    /**
     * Static, so when forgetPwdClick switches it in project mode, the new value stays for later
     * instances in the same process.
     */
    private static String forgetPwdUrl = "https://service.asuswebstorage.com/recovery/";
    /**
     * Trimmed account, possibly with the configured domain appended; also used by the resend and
     * consent tasks.
     */
    private String loginAcc;
    private String orgPwd;
    /**
     * MD5 of the trimmed, lower-cased password, while orgPwd keeps the raw input; both are passed
     * to LoginTask.
     */
    private String hashedPwd;
    private String sgUrl;

    /**
     * Null until the first captcha dialog is confirmed; it then stays set and is resent on every
     * later replay.
     */
    private String captcha;
    private String captchaUri;
    /**
     * Set by showCaptchaDialog from the server's goCaptcha call and sent next to the captcha.
     */
    private String validateId;
    public boolean isSSOLogin = false;
    /**
     * Config used by DeviceBindingTask: taken from the application for "0", built here on the SSO
     * path when absent, and replaced by LoginTask's config in goMFADevice.
     */
    public ApiConfig _apicfg;
    private LoginTask loginTask;
    /**
     * Stored by goDeviceBindingIndex and read later by doBinding, which runs after the user acts
     * on the index fragment.
     */
    private String midwayToken, ticketDeliveryMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        setTitle(R.string.aty_login_title);
        _apicfg = ASUSWebstorage.getApiCfg("0");
        // Account settings are cleared each time this screen is created.
        ASUSWebstorage.setAccSetting(null);
        Bundle bd = getIntent().getBundleExtra("SSOLogin");
        if (bd != null) {
            isSSOLogin = true;
            String uid = bd.getString("name");
            String mToken = bd.getString("midToken");
            // This local shadows the field of the same name; goDeviceBindingIndex copies it into
            // the field.
            String ticketDeliveryMethod = bd.getString("deliveryMethod");
            sgUrl = bd.getString("SSOUrl");
            // Gateway priority for a freshly built config: a configured gateway wins and is also
            // saved to the local setting; otherwise a non-blank saved gateway is used; otherwise
            // ServiceGateway keeps the ApiConfig default.
            if(_apicfg==null) {
                _apicfg = new ApiConfig();
                _apicfg.userid = uid;
                _apicfg.isPrivate= ConfigUtility.bypassSSL(this);
                if (ConfigUtility.getConfigServiceGateway(this) != null) {
                    _apicfg.ServiceGateway = ConfigUtility.getConfigServiceGateway(this);
                    ASUSWebstorage.getLocalSetting().userDefineServiceGateway = _apicfg.ServiceGateway;
                } else if (ASUSWebstorage.getLocalSetting().userDefineServiceGateway != null && ASUSWebstorage.getLocalSetting().userDefineServiceGateway.trim().length() > 0) {
                    _apicfg.ServiceGateway = ASUSWebstorage.getLocalSetting().userDefineServiceGateway;
                }
            }
            goDeviceBindingIndex(uid, mToken, ticketDeliveryMethod);
        } else {
            // The first fragment goes on the back stack too, so a count of 1 means the root screen
            // in backFunction.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fcv_login, LoginFragment.newInstance(),
                    LoginFragment.class.getSimpleName());
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always routed to backFunction, and super is skipped for it, so the default
            // back handling does not run.
            case KeyEvent.KEYCODE_BACK: {
                backFunction();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backFunction() {
        // For example, LoginFragment plus DeviceBindingIndexFragment gives a count of 2, so one
        // pop returns to login; with only the root entry the intro page opens instead.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            GoPageUtil.goIntroPage(this);
        }
    }

    public void loginFunction(String loginAcc, String orgPwd, String url, boolean isUrlMemory) {
        if (loginAcc == null || loginAcc.trim().length() == 0
                || orgPwd == null || orgPwd.trim().length() == 0) {
            AlertDialogComponent.showMessage(this, null, getString(R.string.dialog_login_fail_empty_msg));
            return;
        }
        String accountRegular = ConfigUtility.getAccountRegular(this);
        if (accountRegular != null) {
            if (!loginAcc.contains("@"))
                loginAcc += "@" + accountRegular;
            if (!loginAcc.toLowerCase().endsWith(accountRegular) || loginAcc.trim().length() > 255) {
                AlertDialogComponent.showMessage(this, null, getString(R.string.dialog_login_fail_empty_title));

                return;
            }
        }
        this.loginAcc = loginAcc.trim();

        // The url must not be null. Only one trailing slash is removed, so "h/" becomes "h", but
        // "h//" becomes "h/".
        String trimmedUrl = url.trim();
        if (trimmedUrl.endsWith("/")) {
            this.sgUrl = trimmedUrl.substring(0, trimmedUrl.length() - 1);
        } else {
            this.sgUrl = url.trim();
        }

        this.orgPwd = orgPwd;
        this.hashedPwd = MD5.encode(orgPwd.trim().toLowerCase());

        // Unticked, a remembered URL is forgotten.
        SharedPreferencesUtility spu = new SharedPreferencesUtility(this, "login_input");
        // The slash-stripped URL is the value that gets remembered.
        spu.setStringValue("uservice_url", isUrlMemory ? this.sgUrl : null);
        // Any captcha and validation id from an earlier attempt are sent again with this login.
        loginProcess();
    }

    public void goRegister() {
        Intent intent = new Intent(this, RegisterPage1Activity.class);
        startActivity(intent);
    }

    public void SSOLoginFunction() {
        GoPageUtil.goSSOLoginPage(this);
    }

    public void forgetPwdClick() {
        // The switch is permanent for the process because forgetPwdUrl is static.
        if (ConfigUtility.isProjectMode(this)) {
            forgetPwdUrl = "https://twmservice.twmcloudstorage.com.tw/recovery/";
        }
        Uri uri;
        uri = Uri.parse(forgetPwdUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
        }
    }


    public void openIDLoginFunction() {
        Uri uri = Uri.parse(combineOpenIDURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
            // The activity finishes only after the browser has started; on failure it stays open
            // with an error dialog.
            this.finish();
        } catch (ActivityNotFoundException e) {
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
        }
    }

    /**
     * Replaces the container content with the binding index fragment. The token and delivery
     * method are kept for the later doBinding call.
     */
    public void goDeviceBindingIndex(String uid, String midwayToken, String deliveryMethod) {
        this.midwayToken = midwayToken;
        this.ticketDeliveryMethod = deliveryMethod;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fcv_login, DeviceBindingIndexFragment.newInstance(uid),
                DeviceBindingIndexFragment.class.getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }

    public void goDeviceBindingAuth(String midwayToken, String mail, long expiryDttmMillis, int reInitHintSeconds) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced and put on the back stack, so Back removes it
        // through backFunction.
        ft.add(R.id.fcv_login, DeviceBindingAuthFragment.newInstance(midwayToken, mail, expiryDttmMillis, reInitHintSeconds),
                DeviceBindingAuthFragment.class.getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }

    public void doBinding() {
        final AlertDialog dialog = AlertDialogComponent.showProgressDialog(this, R.layout.dialog_progress
                , getString(R.string.app_name),false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        DeviceBindingTask deviceBindingTask = new DeviceBindingTask(_apicfg) {
            @Override
            protected void onPostExecute(DeviceBindingResponse response) {
                // A null response only dismisses the progress dialog. Statuses 0 and 522 both move
                // to the auth fragment using the ticket-delivery target, expiry and re-init hint.
                // 518 shows the limit message and backs out. 519 pops toward the login fragment.
                // Any other status shows a verification error.
                if (response != null) {
                    if (response.status == 0) {
                        // Requests a pop to the entry named after the index fragment before the
                        // auth fragment is added.
                        getSupportFragmentManager().popBackStack(DeviceBindingIndexFragment.class.getSimpleName(),0);
                        goDeviceBindingAuth(midwayToken, response.ticketDelivery.target, response.ticketDelivery.expiryDttmMillis, response.ticketDelivery.reInitHintSeconds);
                    } else if(response.status == 518){
                        AlertDialogComponent.showMessage(LoginActivity.this, "", getString(R.string.device_bind_limit)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backFunction();
                                    }

                                }).setCancelable(false);
                    }else if(response.status == 519){
                        AlertDialogComponent.showMessage(LoginActivity.this, "", getString(R.string.device_bind_error2)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSupportFragmentManager().popBackStack(LoginFragment.class.getSimpleName(),0);
                                    }

                                }).setCancelable(false);
                    }else if(response.status== 522){
                        getSupportFragmentManager().popBackStack(DeviceBindingIndexFragment.class.getSimpleName(),0);
                        goDeviceBindingAuth(midwayToken, response.ticketDelivery.target,response.ticketDelivery.expiryDttmMillis, response.ticketDelivery.reInitHintSeconds);
                    } else {
                        AlertDialogComponent.showMessage(LoginActivity.this, "", getString(R.string.device_bind_verificate_error));
                    }
                }
                // Runs for every outcome, including a null response.
                dialog.dismiss();
            }
        };
        // The stored id is decrypted with Build.BRAND as the first argument, and the result goes
        // into the static ApiCookies.deviceId shared with the API layer.
        if (!SharedPreferencesUtility.getDeviceId(this).equals("")) {
            EncryptUtility encryptUtility = new EncryptUtility();
            ApiCookies.deviceId = encryptUtility.decryptByAES(Build.BRAND,SharedPreferencesUtility.getDeviceId(this));
        }
        // If no id is stored, one is created or read through UuidUtil. From Android M on, this
        // happens only when both storage permissions are granted; otherwise the id stays empty and
        // is sent that way.
        if (ApiCookies.deviceId.equals("")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    UuidUtil uuidUtil = new UuidUtil(this);
                    ApiCookies.deviceId = uuidUtil.createOrGetUUID();
                }
            } else {
                UuidUtil uuidUtil = new UuidUtil(this);
                ApiCookies.deviceId = uuidUtil.createOrGetUUID();
            }
        }
        DeviceBindingRequest request = new DeviceBindingRequest();
        request.midwayToken = midwayToken;
        request.deviceId = ApiCookies.deviceId;
        request.deviceName = android.os.Build.DEVICE;
        request.deviceModel = Build.MODEL;
        request.ticketDeliveryMethod = ticketDeliveryMethod;
        // The task runs in the background, and its reply is handled in onPostExecute above.
        deviceBindingTask.execute(new DeviceBindingRequest[]{request});
    }

    /**
     * The single replay point: loginFunction, the captcha dialog and both consent dialogs call it,
     * so the fields must be set before it runs.
     */
    private void loginProcess() {
        doLogin(loginAcc, orgPwd, hashedPwd, captcha, sgUrl);
    }
    private void doLogin(String account, String orgPassword, String hashedPassword, String captcha, String sgUrl) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard from whichever view currently has focus.
        if(imm!= null && getCurrentFocus()!=null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Written before the task is built, so the non-blank check below picks sgUrl up unless a
        // configured gateway overrides it.
        ASUSWebstorage.getLocalSetting().userDefineServiceGateway = sgUrl;
        // The extra array is [captcha, or "" when null or empty; validateId, or null when null or
        // empty]. On a first attempt it is ["", null].
        loginTask = new LoginTask(this, account, orgPassword, hashedPassword, new String[]{captcha ==null||captcha.equals("")?"":captcha,validateId !=null&&!validateId.equals("")? validateId:null}) {
            // The empty callbacks take no UI action here for these outcomes.
            protected void connectFail() {

            }

            @Override
            protected void successLogin() {
                super.successLogin();
            }

            @Override
            protected void otpNg() {

            }

            @Override
            protected void otpLock() {
            }

            @Override
            protected void loginFail() {

            }

            @Override
            protected void goCaptcha(String _captchaUri, String _validateId) {
                // Confirming the dialog stores the captcha and calls loginProcess again.
                showCaptchaDialog(_captchaUri, _validateId);
            }

            @Override
            protected void goOtp(){}

            @Override
            protected void onResendConfirmMail() {
                super.onResendConfirmMail();
                // Resends with the stored account and the raw password given to this task.
                RegisterHandler.Status state = RegisterHandler.doResendRegistrationEmail(LoginActivity.this, loginAcc, orgPassword);
                if (state == RegisterHandler.Status.OK) {
                    Toast.makeText(LoginActivity.this, getString(R.string.msg_verification_email_has_sent_again), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onTermOfServiceFail() {
                // The session is logged out first; agreeing in the dialog updates the consent and
                // replays the login.
                ASUSWebstorage.logoutFunction(LoginActivity.this);
                showTermsOfServiceDialog();
            }

            @Override
            protected void onPrivacyPolicyFail() {
                ASUSWebstorage.logoutFunction(LoginActivity.this);
                showPrivacyPolicyDialog();
            }

            @Override
            protected void goMFADevice(String uid, String midwayToken, String deliveryMethod) {
                Log.d("goMFADevice", "goMFADevice");
                // A blank uid falls back to the stored account. The task's apiConfig is adopted so
                // that doBinding talks to the same config.
                if(uid==null||uid.equals("")){
                    uid = loginAcc;
                }
                _apicfg = apiConfig;
                goDeviceBindingIndex(uid, midwayToken, deliveryMethod);
            }

        };if (ConfigUtility.getConfigServiceGateway(this) != null) {
            loginTask.userDefineServiceGateway = ConfigUtility.getConfigServiceGateway(this);
            ASUSWebstorage.getLocalSetting().userDefineServiceGateway=loginTask.userDefineServiceGateway;
        } else if (ASUSWebstorage.getLocalSetting().userDefineServiceGateway != null && ASUSWebstorage.getLocalSetting().userDefineServiceGateway.trim().length() > 0) {
            loginTask.userDefineServiceGateway=ASUSWebstorage.getLocalSetting().userDefineServiceGateway;
        }
        loginTask.execute(null, (Void) null);
    }

    private void showOtpLock(){
        AlertDialogComponent.showMessage(this, getString(R.string.otp_lockedup), getString(R.string.otp_unlock), getString(R.string.otp_unlock_btn), (dialog, which) -> {
            Uri uri = Uri.parse("https://service.asuswebstorage.com/otp/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The activity finishes only after the browser starts; a missing handler shows an
            // error instead.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException e) {
                AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
            }
        });
    }
    private void showCaptchaDialog(String _captchaUri, String _validateId) {
        // Each load appends the current time to the URI, so a refresh always requests a distinct
        // URL; the result is URL-decoded before Glide loads it.
        final String tempUri = _captchaUri + System.currentTimeMillis();
        // Kept in the field so the next loginProcess sends it with the typed captcha.
        validateId = _validateId;
        final MaterialDialogComponent materialDialogComponent = new MaterialDialogComponent(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_captcha, null);
        final ImageView ivCaptcha = view.findViewById(R.id.iv_captcha);
        // With a null or blank URI, no image is loaded, but the dialog still shows.
        if (_captchaUri != null && _captchaUri.trim().length() > 0) {
            try {
                Glide.with(this)
                        .load(URLDecoder.decode(tempUri,"UTF-8"))
                        .into(ivCaptcha);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final EditText edtCaptcha = view.findViewById(R.id.edt_captcha);
        ImageButton btnRefresh = view.findViewById(R.id.ivBtn_captcha_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if (_captchaUri != null && _captchaUri.trim().length() > 0) {
                    try {
                        Glide.with(LoginActivity.this)
                                .load(URLDecoder.decode(_captchaUri + System.currentTimeMillis(), "UTF-8"))
                                .into(ivCaptcha);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        materialDialogComponent.showView(view, getString(R.string.captcha_title), getString(R.string.button_confirm), new View.OnClickListener() {
            public void onClick(View v)
            {
                String input = edtCaptcha.getText().toString();
                // Empty input keeps the dialog open and shows a toast.
                if (input.equals("")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.captcha_title), Toast.LENGTH_SHORT).show();
                } else {
                    materialDialogComponent.dismiss();
                    captcha = input;
                    loginProcess();
                    return;
                }
            }
        });
        materialDialogComponent.show();
    }

    private void showTermsOfServiceDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(R.string.terms_of_service);
        mMaterialDialog.setMessage(R.string.agree_to_use);
        mMaterialDialog.setNegativeButtonWithColor(R.string.view_terms, R.color.md_blue_700, v -> {
            mMaterialDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://service.asuswebstorage.com/eula/"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
            }
        });
        mMaterialDialog.setPositiveButton(R.string.agree_with_terms, R.color.md_red_A700, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                // Consent type 0 is used here and 1 in the privacy dialog. On success a flag is
                // saved under the "aws" preferences and the login is replayed.
                new UpdateConsentTermsTask(LoginActivity.this, loginAcc, hashedPwd, 0) {
                    @Override
                    protected void onSuccessUpdate() {
                        super.onSuccessUpdate();
                        SharedPreferencesUtility spUtil = new SharedPreferencesUtility(LoginActivity.this, "aws");
                        spUtil.setBooleanValue("is_service_agreement", true);
                        loginProcess();
                    }
                }.execute();
            }
        });
        mMaterialDialog.show();
    }

    private void showPrivacyPolicyDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(R.string.agree_with_privacy_policy);
        mMaterialDialog.setMessage(R.string.agree_privacy_to_use);
        mMaterialDialog.setNegativeButtonWithColor(R.string.view_terms, R.color.md_blue_700, v -> {
            mMaterialDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://service.asuswebstorage.com/privacy/"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
            }
        });
        mMaterialDialog.setPositiveButton(R.string.agree_with_terms, R.color.md_red_A700, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                new UpdateConsentTermsTask(LoginActivity.this, loginAcc, hashedPwd, 1) {
                    @Override
                    protected void onSuccessUpdate() {
                        super.onSuccessUpdate();
                        SharedPreferencesUtility spUtil = new SharedPreferencesUtility(LoginActivity.this, "aws");
                        spUtil.setBooleanValue("is_privacy_agreement", true);
                        loginProcess();
                    }
                }.execute();
            }
        });
        mMaterialDialog.show();
    }
    /**
     * If signing throws, auth is left as "". The proxyreturn value is URL-encoded, and the sid
     * comes from ApiCookies.
     */
    private String combineOpenIDURL() {
        String authUrl = null;
        String authValue = "";
        try {
            authValue = getSignature();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            authUrl = "https://" + ConfigUtility.getOpenIDLink(this) + "?proxyreturn=" + URLEncoder.encode("aws://openidauth/#s", "UTF-8") + "&sid=" + ApiCookies.sid + "&auth=" + authValue;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return authUrl;
    }

    // Builds the URL-encoded HMAC-SHA1 auth parameter signed with the program key.
    private String getSignature() throws Exception {
        if (ApiCookies.progKey != null && ApiCookies.progKey.trim().length() != 0) {
            String nonce = UUID.randomUUID().toString();
            String timestamp = String.valueOf(System.currentTimeMillis());
            nonce = nonce.replaceAll("-", "");
            String param = "nonce=" + nonce + "&signature_method=" + SIGNATURE_METHOD + "&timestamp=" + timestamp;
            param = URLEncoder.encode(param, "UTF-8");
            String algorithm = SIGNATURE_METHOD.replaceAll("-", "");
            SecretKeySpec secret = new SecretKeySpec(ApiCookies.progKey.getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(secret);
            byte[] hash = mac.doFinal(param.getBytes("UTF-8"));
            StringBuffer sbf = new StringBuffer();
            sbf.append("signature_method=\"" + SIGNATURE_METHOD + "\",");
            sbf.append("timestamp=\"" + timestamp + "\",");
            sbf.append("nonce=\"" + nonce + "\",");
            sbf.append("signature=\"" + URLEncoder.encode(new String(Base64.encodeToByte(hash), "UTF-8"), "UTF-8") + "\"");
            return URLEncoder.encode(sbf.toString(), "UTF-8");
        }
        return null;
    }
}
