package com.zallenor.asuswebstorage.view.shared;

import android.os.AsyncTask;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;

/**
 * Runs one call of the sharing screens (a change of the share link, its security or the members,
 * or a member search) off the main thread, and hands its reply to the screen on the main thread:
 * null when no server answered.
 */
class ShareCallTask extends AsyncTask<Object, Void, ApiResponse> {

    interface Call {
        ApiResponse run() throws APIException;
    }

    interface Callback {
        void onReply(ApiResponse response);
    }

    private final Call call;
    private final Callback callback;

    ShareCallTask(Call call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    protected ApiResponse doInBackground(Object... params) {
        try {
            return call.run();
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        callback.onReply(response);
    }
}
