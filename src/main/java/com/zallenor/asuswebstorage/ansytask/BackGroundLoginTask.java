/*
 * Runs a fixed sequence off the main thread. It loads the stored account and its config, and skips
 * sign-in when the single-sign-on preference is set. Otherwise it restores the password fields,
 * fetches a service gateway if the config has none, and requests a token. doInBackground reduces
 * everything to one integer, and onPostExecute closes the dialog and maps that integer to a page.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.LoginHandler;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.EncryptUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.common.login.ProgressCancelListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.RequestServiceGatewayHelper;

/**
 * Signs the stored account in again when the app starts (from the splash screen) and then leaves
 * the activity for the next page. Without a stored account it opens the intro page; when the
 * service refuses the stored sign-in it opens the login page. When no reply comes, the stored
 * config (with its last token) is used as it is. An account that signed in through single sign-on
 * keeps its stored token, since no password is stored for it.
 */
public class BackGroundLoginTask extends AsyncTask<Object, Void, Integer> {
    public static final String TAG = BackGroundLoginTask.class.getSimpleName();
    /**
     * Must differ from 0 and from BaseHelper.FAIL_STATUS, because onPostExecute tests those two
     * first and would otherwise never reach the intro-page branch.
     */
    private static final int NO_ACCOUNT = -1;

    private final Activity activity;
    private final boolean showProgress;
    private AlertDialog progressDialog;

    /**
     * @param showProgress shows a progress dialog while signing in
     */
    public BackGroundLoginTask(Activity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = AlertDialogComponent.showProgressDialog(activity, R.layout.dialog_progress,
                    activity.getString(R.string.app_name), false, ProgressCancelListener.INSTANCE);
        }
    }

    /**
     * Returns the token reply's status (0 when signed in), NO_ACCOUNT, or BaseHelper.FAIL_STATUS
     * when no reply came.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        Context ctx = activity.getApplicationContext();
        AwsAccount account = AwsAccountHelper.getWebstorageAccount(ctx);
        // A missing account and an account without a stored config both end as NO_ACCOUNT.
        ApiConfig config = account == null ? null : AwsConfigHelper.getConfig(account.userId, account.deviceId);
        if (config == null) {
            return NO_ACCOUNT;
        }
        // When this preference is true, 0 is returned without any server call, and the session
        // starts with the stored config.
        if (ctx.getSharedPreferences("aws", Context.MODE_PRIVATE).getBoolean("sso_login_seccess", false)) {
            return 0;
        }
        // Both the stored hash and the password, decrypted with the user id, are set on the config
        // before the token request, which receives this config.
        config.hashedPwd = account.hashPwd;
        config.orgPwd = new EncryptUtility().decryptByAES(account.userId, account.encryptPwd);
        // isPrivate follows the bypassSSL setting for every call made with this config below.
        config.isPrivate = ConfigUtility.bypassSSL(ctx);
        try {
            // The gateway lookup runs only when the stored config has no gateway. Once found, the
            // gateway is set on config before requestToken.
            if (StringUtility.isEmpty(config.ServiceGateway)) {
                RequestServiceGatewayResponse sg = (RequestServiceGatewayResponse) new RequestServiceGatewayHelper().process(config);
                if (sg.getStatus() != 0) {
                    // A refused gateway lookup returns its own status. Unless that equals
                    // FAIL_STATUS, onPostExecute sends the user to the login page.
                    return sg.getStatus();
                }
                config.ServiceGateway = sg.getServicegateway();
            }
            return LoginHandler.requestToken(ctx, config, null, null).getStatus();
        } catch (APIException e) {
            // The exception's status is used as is. When it equals BaseHelper.FAIL_STATUS, the
            // stored config is kept and the session starts.
            return e.status;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // status is an Integer compared with int values, so == unboxes it and compares numbers
        // rather than objects.
        if (status == 0 || status == BaseHelper.FAIL_STATUS) {
            LoginHandler.startSession(activity);
        } else if (status == NO_ACCOUNT) {
            GoPageUtil.goIntroPage(activity);
        } else {
            GoPageUtil.goLoginPage(activity);
        }
    }
}
