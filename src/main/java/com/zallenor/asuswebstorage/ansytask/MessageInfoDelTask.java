package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.message.MessageEntryInfoModel;
import com.zallenor.asuswebstorage.view.message.MessageInfoModel;

import java.io.IOException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.EntryCommonHelper;

/**
 * Deletes one comment (a MessageEntryInfoModel) on the file or folder of a MessageInfoModel. The
 * comment store deletes whole entries only by the commented entry's id, which would take every
 * comment on it, so the one comment (chosen by its seq number) loses its text and is no longer
 * listed. The listener gets, under TAG, the comment (taskSuccess), TAG + status when the store
 * refuses (taskOtherProblem), or taskFail when no server answered.
 */
public class MessageInfoDelTask extends AsyncTask<Object, Void, Integer> {
    public static final String TAG = MessageInfoDelTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final MessageInfoModel messageInfo;
    private final MessageEntryInfoModel comment;
    private AsyncTaskListener listener;

    public MessageInfoDelTask(Context context, ApiConfig apiConfig, MessageInfoModel messageInfo,
            MessageEntryInfoModel comment) {
        this.apiConfig = apiConfig;
        this.messageInfo = messageInfo;
        this.comment = comment;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the store's status, or null when it did not answer.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        boolean isFolder = messageInfo.isFolder();
        try {
            return ((Number) new EntryCommonHelper(apiConfig.chameleonDB, apiConfig.isPrivate).deleteEntryAttributes(
                    apiConfig, MessageEntryInfoModel.MESSAGE_ATTRIBUTE, MessageEntryInfoModel.table(isFolder),
                    MessageEntryInfoModel.key(isFolder), MessageEntryInfoModel.COMMENT_NAMESPACE,
                    messageInfo.getEntryId(), comment.getSeq()).get("status")).intValue();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener == null) {
            return;
        }
        if (status == null) {
            listener.taskFail(TAG);
        } else if (status == 0) {
            listener.taskSuccess(TAG, comment);
        } else {
            listener.taskOtherProblem(TAG, TAG + status);
        }
    }
}
