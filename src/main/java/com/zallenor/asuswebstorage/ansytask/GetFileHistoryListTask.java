/*
 * Hands one GetFileHistoryHelper request for fileId to ApiReplyTask, which runs call in the
 * background and reports the reply to the listener.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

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
public class GetFileHistoryListTask extends ApiReplyTask<GetFileHistoryResponse> {
    public static final String TAG = GetFileHistoryListTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final String fileId;

    public GetFileHistoryListTask(Context context, ApiConfig apiConfig, String fileId, AsyncTaskListener listener) {
        // The context is not passed up; null goes in its place, and the listener comes straight
        // from the caller.
        super(TAG, null, listener);
        this.apiConfig = apiConfig;
        this.fileId = fileId;
    }

    @Override
    protected GetFileHistoryResponse call() throws APIException {
        // The reply is returned whatever its status; sorting it into success or problem happens
        // outside this method.
        return (GetFileHistoryResponse) new GetFileHistoryHelper(fileId).process(apiConfig);
    }
}
