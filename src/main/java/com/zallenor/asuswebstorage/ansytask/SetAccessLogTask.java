package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.SetAccessLogHelper;

/**
 * Sends one entry (command, status and message) to the access log of the account's user. Nothing
 * is reported back; a failed send is dropped.
 */
public class SetAccessLogTask extends AsyncTask<Object, Void, Void> {
    private final ApiConfig apiConfig;
    private final String cmd;
    private final String status;
    private final String msg;

    /**
     * An entry with an empty message.
     */
    public SetAccessLogTask(Context context, ApiConfig apiConfig, String cmd, String status) {
        this(context, apiConfig, cmd, status, "");
    }

    public SetAccessLogTask(Context context, ApiConfig apiConfig, String cmd, String status, String msg) {
        this.apiConfig = apiConfig;
        this.cmd = cmd;
        this.status = status;
        this.msg = msg;
    }

    @Override
    protected Void doInBackground(Object... params) {
        try {
            new SetAccessLogHelper(cmd, status, msg).process(apiConfig);
        } catch (APIException e) {
            // The log is best effort.
        }
        return null;
    }
}
