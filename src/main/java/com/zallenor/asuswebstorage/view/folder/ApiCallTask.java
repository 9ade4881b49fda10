package com.zallenor.asuswebstorage.view.folder;

import android.os.AsyncTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;

/**
 * Runs the main screen's API calls off the main thread: the helpers one after another, stopping
 * at the first reply with a failing status. The callback gets the last reply on the main thread,
 * or null when no server answered.
 */
class ApiCallTask extends AsyncTask<BaseHelper, Void, ApiResponse> {

    interface Callback {
        void onReply(ApiResponse response);
    }

    private final ApiConfig apiConfig;
    private final Callback callback;

    ApiCallTask(ApiConfig apiConfig, Callback callback) {
        this.apiConfig = apiConfig;
        this.callback = callback;
    }

    @Override
    protected ApiResponse doInBackground(BaseHelper... helpers) {
        ApiResponse response = null;
        try {
            for (BaseHelper helper : helpers) {
                response = helper.process(apiConfig);
                if (response.getStatus() != 0) {
                    break;
                }
            }
            return response;
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        callback.onReply(response);
    }
}
