/*
 * Sends the caller's IABUpdateOrderRequest through ApiReplyTask and keeps the Purchase aside. On
 * success the listener receives the same Purchase object passed in; on a non-zero status it
 * receives the full reply.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

import com.android.billingclient.api.Purchase;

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
public class IABUpdateOrderTask extends ApiReplyTask<IABUpdateOrderResponse> {
    public static final String TAG = IABUpdateOrderTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final Purchase purchase;
    private final IABUpdateOrderRequest request;

    public IABUpdateOrderTask(Context context, ApiConfig apiConfig, Purchase purchase, IABUpdateOrderRequest request) {
        super(TAG, context, null);
        this.apiConfig = apiConfig;
        // Kept only so that success can hand it back; the purchase is not sent, only request is.
        this.purchase = purchase;
        this.request = request;
    }

    @Override
    protected IABUpdateOrderResponse call() throws APIException {
        return (IABUpdateOrderResponse) new IABUpdateOrderHelper(request).process(apiConfig);
    }

    @Override
    protected Object success(IABUpdateOrderResponse response) {
        // The reply is dropped on success, and nothing from it reaches the listener.
        return purchase;
    }

    @Override
    protected Object problem(IABUpdateOrderResponse response) {
        // Gives the listener the reply itself in place of its bare status.
        return response;
    }
}
