package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.IABProductListRequest;
import net.obmevia.aws.api.entity.IABProductListResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.IABProductListHelper;

/**
 * Asks the store for the products offered to the account (pages of sections of groups), with a
 * progress dialog. The listener gets, under TAG, the IABProductListResponse (taskSuccess when its
 * status is 0, taskOtherProblem otherwise), or taskFail when no reply came.
 */
public class IABProductListTask extends AsyncTask<Object, Void, IABProductListResponse> {
    public static final String TAG = IABProductListTask.class.getSimpleName();

    private final Context context;
    private final ApiConfig apiConfig;
    private final IABProductListRequest request;
    private AsyncTaskListener listener;
    private AlertDialog progressDialog;

    public IABProductListTask(Context context, ApiConfig apiConfig, IABProductListRequest request) {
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
    protected IABProductListResponse doInBackground(Object... params) {
        try {
            return (IABProductListResponse) new IABProductListHelper(request).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(IABProductListResponse response) {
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
