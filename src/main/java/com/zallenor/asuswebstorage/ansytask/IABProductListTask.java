/*
 * Sends the caller's IABProductListRequest through ApiReplyTask, which runs call in the background
 * and reports to the listener. problem is overridden so that a non-zero status arrives as the full
 * response.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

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
public class IABProductListTask extends ApiReplyTask<IABProductListResponse> {
    public static final String TAG = IABProductListTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final IABProductListRequest request;

    public IABProductListTask(Context context, ApiConfig apiConfig, IABProductListRequest request) {
        // The context is passed up with no listener; the listener is set after construction.
        super(TAG, context, null);
        this.apiConfig = apiConfig;
        this.request = request;
    }

    @Override
    protected IABProductListResponse call() throws APIException {
        // Sends the request object exactly as the caller built it; this task adds nothing to it.
        return (IABProductListResponse) new IABProductListHelper(request).process(apiConfig);
    }

    @Override
    protected Object problem(IABProductListResponse response) {
        // Returns the reply itself in place of its bare status.
        return response;
    }
}
