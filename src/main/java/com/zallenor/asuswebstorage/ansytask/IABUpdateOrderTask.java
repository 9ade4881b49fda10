package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.IABUpdateOrderRequest;
import net.obmevia.aws.api.entity.IABUpdateOrderResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.IABUpdateOrderHelper;

/**
 * Completes a store order with a purchase that the app store reported, with a progress dialog.
 * The listener gets, under TAG, the Purchase when the reply's status is 0 (taskSuccess), the
 * IABUpdateOrderResponse otherwise (taskOtherProblem), or taskFail when no reply came.
 */
public class IABUpdateOrderTask extends AsyncTask<Object, Void, IABUpdateOrderResponse> {
    public static final String TAG = IABUpdateOrderTask.class.getSimpleName();

    private final Context context;
    private final ApiConfig apiConfig;
    private final Purchase purchase;
    private final IABUpdateOrderRequest request;
    private AsyncTaskListener listener;
    private AlertDialog progressDialog;

    public IABUpdateOrderTask(Context context, ApiConfig apiConfig, Purchase purchase, IABUpdateOrderRequest request) {
        this.context = context;
        this.apiConfig = apiConfig;
        this.purchase = purchase;
        this.request = request;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AlertDialogComponent.showProgressDialog(context, R.layout.dialog_progress,
                context.getString(R.string.app_name), false, null);
    }

    @Override
    protected IABUpdateOrderResponse doInBackground(Object... params) {
        try {
            return (IABUpdateOrderResponse) new IABUpdateOrderHelper(request).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(IABUpdateOrderResponse response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.taskFail(TAG);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(TAG, purchase);
        } else {
            listener.taskOtherProblem(TAG, response);
        }
    }
}
