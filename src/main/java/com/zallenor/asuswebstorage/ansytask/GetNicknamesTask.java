/*
 * Sends one GetNicknamesHelper request for userIds through ApiReplyTask and narrows a successful
 * reply to its map from id to nickname.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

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
public class GetNicknamesTask extends ApiReplyTask<GetNicknamesResponse> {
    public static final String TAG = GetNicknamesTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final List<String> userIds;

    public GetNicknamesTask(Context context, ApiConfig apiConfig, List<String> userIds) {
        // Neither a context nor a listener is given here; the listener must be set with
        // setAsyncTaskInterface before the task ends.
        super(TAG, null, null);
        this.apiConfig = apiConfig;
        this.userIds = userIds;
    }

    @Override
    protected GetNicknamesResponse call() throws APIException {
        return (GetNicknamesResponse) new GetNicknamesHelper(userIds).process(apiConfig);
    }

    @Override
    protected Object success(GetNicknamesResponse response) {
        // The listener gets the map alone, without the response around it. For example, asking for
        // u1 and u2 when only u1 is known gives a one-entry map.
        return response.getUserMaps();
    }
}
