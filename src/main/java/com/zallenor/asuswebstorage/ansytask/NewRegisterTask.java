package com.zallenor.asuswebstorage.ansytask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import java.util.Locale;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.NewregisterHelper;
import net.obmevia.utility.MD5;

/**
 * Registers a new account on the portal with what the three registration pages collected: the
 * e-mail as user id, the password (hashed as the login hashes it), country, birthday and the two
 * mailing opt-ins. The portal then mails an activation link. On success the registration pages
 * are closed and the login page opens; otherwise the failure is shown and the page stays.
 */
public class NewRegisterTask extends AsyncTask<Object, Void, Integer> {
    public static final String TAG = NewRegisterTask.class.getSimpleName();
    /**
     * The action on which the registration pages close themselves.
     */
    private static final String REGISTER_PAGE_MESSAGE = "com.RegisterPageActivity";

    private final Activity activity;
    private final String userName;
    private final String password;
    private final String countryCode;
    private final String birthday;
    private final boolean newsSubscribed;
    private final boolean edmForAsus;
    private AlertDialog progressDialog;

    public NewRegisterTask(Activity activity, String userName, String password, String countryCode, String birthday,
                           boolean newsSubscribed, boolean edmForAsus) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.countryCode = countryCode;
        this.birthday = birthday;
        this.newsSubscribed = newsSubscribed;
        this.edmForAsus = edmForAsus;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AlertDialogComponent.showProgressDialog(activity, R.layout.dialog_progress,
                activity.getString(R.string.app_name), false, null);
    }

    /**
     * Returns the reply's status, or BaseHelper.FAIL_STATUS when no reply came. No device data is
     * sent (ignorehardwaredata), and the request goes as plain XML in a POST.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        ApiConfig config = new ApiConfig();
        config.isPrivate = ConfigUtility.bypassSSL(activity);
        NewregisterHelper helper = new NewregisterHelper(userName, MD5.encode(password.trim().toLowerCase()),
                language, ApiCookies.deviceId, true, false, true, countryCode, birthday, newsSubscribed, edmForAsus);
        try {
            return helper.process(config).getStatus();
        } catch (APIException e) {
            return e.status;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (status == 0) {
            AlertDialogComponent.showMessage(activity, null,
                    activity.getString(R.string.register_success, userName), (dialog, which) -> {
                        Intent close = new Intent(REGISTER_PAGE_MESSAGE);
                        close.setPackage(activity.getPackageName());
                        activity.sendBroadcast(close);
                        GoPageUtil.goLoginPage(activity);
                    });
        } else if (status == BaseHelper.FAIL_STATUS) {
            AlertDialogComponent.showMessage(activity, null, activity.getString(R.string.dialog_na_server_fail));
        } else {
            AlertDialogComponent.showMessage(activity, null, activity.getString(R.string.register_fail, status));
        }
    }
}
