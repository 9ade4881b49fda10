/*
 * Extends ApiReplyTask with a call that loads area 0's config and sends one conversion request.
 * Everything else, including the listener dispatch, comes from the base class, which passes the
 * reply on unchanged.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;

import com.zallenor.asuswebstorage.ASUSWebstorage;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileConvertFormatResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FileConvertFormatHelper;

/**
 * Has the web relay convert one version of a file to PDF for preview (version -1: the newest), with
 * the account of area "0". The listener gets, under TAG, the FileConvertFormatResponse (taskSuccess),
 * the reply's status when it is not 0 (taskOtherProblem), or taskFail when no reply came.
 */
public class FileConvertFormatTask extends ApiReplyTask<FileConvertFormatResponse> {
    public static final String TAG = FileConvertFormatTask.class.getSimpleName();

    private final String fileId;
    private final int version;

    public FileConvertFormatTask(Context context, String fileId, int version) {
        // No progress context and no listener are given, so a listener must be set with
        // setAsyncTaskInterface for the reply to reach anyone.
        super(TAG, null, null);
        this.fileId = fileId;
        this.version = version;
    }

    @Override
    protected FileConvertFormatResponse call() throws APIException {
        // The config is read on the background thread each time the task runs.
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        // Converted at once (not in async mode), for preview.
        return (FileConvertFormatResponse) new FileConvertFormatHelper(false, true, true, null, fileId, version).process(apiConfig);
    }
}
