package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.common.login.ProgressCancelListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.UpdateConsenttermsHelper;

/**
 * Records on the portal that the account accepted the terms of service (type 0) or the privacy
 * policy (type 1). On success onSuccessUpdate runs on the main thread; otherwise the failure is
 * shown.
 */
public class UpdateConsentTermsTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = UpdateConsentTermsTask.class.getSimpleName();
    private static final int TYPE_PRIVACY_POLICY = 1;

    private final Context context;
    private final String account;
    private final String passwordHash;
    private final int type;
    private AlertDialog progressDialog;

    public UpdateConsentTermsTask(Context context, String account, String passwordHash, int type) {
        this.context = context;
        this.account = account;
        this.passwordHash = passwordHash;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AlertDialogComponent.showProgressDialog(context, R.layout.dialog_progress,
                context.getString(R.string.app_name), false, ProgressCancelListener.INSTANCE);
    }

    /**
     * Returns the reply's status, or BaseHelper.FAIL_STATUS when no reply came.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        String terms = type == TYPE_PRIVACY_POLICY ? UpdateConsenttermsHelper.TERMS_PRIVACY_POLICY
                : UpdateConsenttermsHelper.TERMS_SERVICE_AGREEMENT;
        ApiConfig config = new ApiConfig();
        config.isPrivate = ConfigUtility.bypassSSL(context);
        try {
            return new UpdateConsenttermsHelper(account, passwordHash, terms).process(config).getStatus();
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
            onSuccessUpdate();
        } else {
            AlertDialogComponent.showMessage(context, null, status == BaseHelper.FAIL_STATUS
                    ? context.getString(R.string.dialog_na_server_fail) : ASUSWebstorage.getProcessStatus(context, status, ""));
        }
    }

    /**
     * The portal recorded the consent.
     */
    protected void onSuccessUpdate() {
    }
}
