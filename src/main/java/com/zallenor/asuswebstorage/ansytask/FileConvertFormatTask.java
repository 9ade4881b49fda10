package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileConvertFormatResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FileConvertFormatHelper;

/**
 * Has the web relay convert one version of a file to PDF for preview (version -1: the newest), with
 * the account of area "0". The listener gets, under TAG, the FileConvertFormatResponse (taskSuccess),
 * the reply's status when it is not 0 (taskOtherProblem), or taskFail when no reply came.
 */
public class FileConvertFormatTask extends AsyncTask<Object, Void, FileConvertFormatResponse> {
    public static final String TAG = FileConvertFormatTask.class.getSimpleName();

    private final String fileId;
    private final int version;
    private AsyncTaskListener listener;

    public FileConvertFormatTask(Context context, String fileId, int version) {
        this.fileId = fileId;
        this.version = version;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected FileConvertFormatResponse doInBackground(Object... params) {
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        try {
            // Converted at once (not in async mode), for preview.
            return (FileConvertFormatResponse) new FileConvertFormatHelper(false, true, true, null, fileId, version).process(apiConfig);
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(FileConvertFormatResponse response) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.taskFail(TAG);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(TAG, response);
        } else {
            listener.taskOtherProblem(TAG, response.getStatus());
        }
    }
}
