/*
 * Sends the caller's IABCreateOrderRequest through ApiReplyTask, which runs call in the
 * background. Overriding problem makes a non-zero status reach the listener as the whole response.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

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
public class IABCreateOrderTask extends ApiReplyTask<IABCreateOrderResponse> {
    public static final String TAG = IABCreateOrderTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final IABCreateOrderRequest request;

    public IABCreateOrderTask(Context context, ApiConfig apiConfig, IABCreateOrderRequest request) {
        // The context goes up with a null listener, which is set later with setAsyncTaskInterface.
        super(TAG, context, null);
        this.apiConfig = apiConfig;
        this.request = request;
    }

    @Override
    protected IABCreateOrderResponse call() throws APIException {
        return (IABCreateOrderResponse) new IABCreateOrderHelper(request).process(apiConfig);
    }

    @Override
    protected Object problem(IABCreateOrderResponse response) {
        // Hands over the whole reply rather than only its status, so the listener can read the
        // reply's other fields.
        return response;
    }
}
