package com.zallenor.asuswebstorage.ansytask;

import android.os.AsyncTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.AreaApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ReleaseTokenRequest;

/**
 * Ends the account's session on its service gateway (/member/releasetoken/) at logout. The user id,
 * token and gateway are taken when the task is made, since the logout that follows clears the
 * stored config. Nothing waits for the answer; a failure is only logged.
 */
public class ReleaseTokenTask extends AsyncTask<Object, Void, Integer> {
    public static final String TAG = ReleaseTokenTask.class.getSimpleName();

    private final String userid;
    private final String token;
    private final String serviceGateway;
    private final boolean isPrivate;

    public ReleaseTokenTask(ApiConfig apiConfig) {
        this.userid = apiConfig.userid;
        this.token = apiConfig.getToken();
        this.serviceGateway = apiConfig.ServiceGateway;
        this.isPrivate = apiConfig.isPrivate;
    }

    /**
     * Returns the reply's status, or -1 when no reply came.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        try {
            return new ServiceGatewayApi(serviceGateway, AreaApiConfig.APPROXY, isPrivate)
                    .releaseToken(new ReleaseTokenRequest(userid, token)).getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
