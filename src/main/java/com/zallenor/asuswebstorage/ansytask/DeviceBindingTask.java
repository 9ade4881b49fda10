/*
 * Sends the first request passed to execute through DeviceBindingHelper, with the given config, on
 * a background thread. The class has no onPostExecute, so an override supplied by the caller must
 * read the result.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.os.AsyncTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.DeviceBindingRequest;
import net.obmevia.aws.api.entity.DeviceBindingResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.DeviceBindingHelper;

/**
 * Asks the service gateway to bind this device to the account of a sign-in (the request's midway
 * token); the gateway then sends a one-time ticket. The caller reads the reply in onPostExecute:
 * null when no reply came.
 */
public class DeviceBindingTask extends AsyncTask<DeviceBindingRequest, Void, DeviceBindingResponse> {
    public static final String TAG = DeviceBindingTask.class.getSimpleName();

    private final ApiConfig apiConfig;

    public DeviceBindingTask(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    @Override
    protected DeviceBindingResponse doInBackground(DeviceBindingRequest... requests) {
        try {
            // Only requests[0] is used; execute must be given at least one request, and any extra
            // ones are ignored.
            return (DeviceBindingResponse) new DeviceBindingHelper(requests[0]).process(apiConfig);
        } catch (APIException e) {
            // An APIException becomes null, the same value an override sees when no reply came.
            return null;
        }
    }
}
