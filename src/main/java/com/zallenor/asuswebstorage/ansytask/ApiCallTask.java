/*
 * Runs a Call on the background thread and passes its result to Callback.onReply on the main
 * thread; an APIException becomes null.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.os.AsyncTask;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;

/**
 * Runs one call of a screen (the main screen's or the sharing screens') off the main thread, and
 * hands its reply to the screen on the main thread: null when no server answered.
 */
public class ApiCallTask extends AsyncTask<Object, Void, ApiResponse> {

    public interface Call {
        ApiResponse run() throws APIException;
    }

    public interface Callback {
        void onReply(ApiResponse response);
    }

    private final Call call;
    private final Callback callback;

    public ApiCallTask(Call call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    protected ApiResponse doInBackground(Object... params) {
        try {
            // Only APIException is turned into null; other unchecked exceptions from run are not
            // caught here.
            return call.run();
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // The callback is called even with null, so every Callback must handle a missing reply.
        callback.onReply(response);
    }
}
