package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.IABCreateOrderRequest;
import net.obmevia.aws.api.entity.IABCreateOrderResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.IABCreateOrderHelper;

/**
 * Opens a store order (unpaid) for the product the user chose, before the purchase, with a progress
 * dialog; the reply carries the order's paymentId. The listener gets, under TAG, the IABCreateOrderResponse (taskSuccess when its
 * status is 0, taskOtherProblem otherwise), or taskFail when no reply came.
 */
public class IABCreateOrderTask extends AsyncTask<Object, Void, IABCreateOrderResponse> {
    public static final String TAG = IABCreateOrderTask.class.getSimpleName();

    private final Context context;
    private final ApiConfig apiConfig;
    private final IABCreateOrderRequest request;
    private AsyncTaskListener listener;
    private AlertDialog progressDialog;

    public IABCreateOrderTask(Context context, ApiConfig apiConfig, IABCreateOrderRequest request) {
        this.context = context;
        this.apiConfig = apiConfig;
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
    protected IABCreateOrderResponse doInBackground(Object... params) {
        try {
            return (IABCreateOrderResponse) new IABCreateOrderHelper(request).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(IABCreateOrderResponse response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.taskFail(TAG);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(TAG, response);
        } else {
            listener.taskOtherProblem(TAG, response);
        }
    }
}
