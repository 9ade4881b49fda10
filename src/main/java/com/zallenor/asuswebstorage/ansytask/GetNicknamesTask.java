package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetNicknamesResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.GetNicknamesHelper;

/**
 * Asks the service gateway for the nicknames of some users. The listener set with
 * setAsyncTaskInterface gets, under TAG, a Map from user id to nickname (taskSuccess; users the
 * service does not know are missing from it), the reply's status when it is not 0
 * (taskOtherProblem), or taskFail when no server answered.
 */
public class GetNicknamesTask extends AsyncTask<Object, Void, GetNicknamesResponse> {
    public static final String TAG = GetNicknamesTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final List<String> userIds;
    private AsyncTaskListener listener;

    public GetNicknamesTask(Context context, ApiConfig apiConfig, List<String> userIds) {
        this.apiConfig = apiConfig;
        this.userIds = userIds;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected GetNicknamesResponse doInBackground(Object... params) {
        try {
            return (GetNicknamesResponse) new GetNicknamesHelper(userIds).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(GetNicknamesResponse response) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.taskFail(TAG);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(TAG, response.getUserMaps());
        } else {
            listener.taskOtherProblem(TAG, response.getStatus());
        }
    }
}
