package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetFileHistoryResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.GetFileHistoryHelper;

/**
 * Fetches the earlier versions of one file from the info relay. The listener gets, under TAG, the
 * GetFileHistoryResponse (taskSuccess), the reply's status when it is not 0 (taskOtherProblem; 219
 * when the file's history is gone), or taskFail when no reply came.
 */
public class GetFileHistoryListTask extends AsyncTask<Object, Void, GetFileHistoryResponse> {
    public static final String TAG = GetFileHistoryListTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final String fileId;
    private final AsyncTaskListener listener;

    public GetFileHistoryListTask(Context context, ApiConfig apiConfig, String fileId, AsyncTaskListener listener) {
        this.apiConfig = apiConfig;
        this.fileId = fileId;
        this.listener = listener;
    }

    @Override
    protected GetFileHistoryResponse doInBackground(Object... params) {
        try {
            return (GetFileHistoryResponse) new GetFileHistoryHelper(fileId).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(GetFileHistoryResponse response) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.taskFail(TAG);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(TAG, response);
        } else {
            listener.taskOtherProblem(TAG, response.getStatus());
        }
    }
}
