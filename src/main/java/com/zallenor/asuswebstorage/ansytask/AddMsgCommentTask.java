/*
 * Makes three server calls in order off the main thread: an entry lookup that must succeed before
 * anything is written, creation of the comment schema, and then the add itself. It records in
 * problem which step refused. onPostExecute picks the listener call from the boolean result and
 * from whether problem was set, so a refusal is told apart from a failure to reach the server.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.message.MessageEntryInfoModel;
import com.zallenor.asuswebstorage.view.message.MessageInfoModel;

import java.io.IOException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.EntryCommonHelper;
import net.obmevia.aws.api.helper.GetEntryInfoHelper;

/**
 * Adds a comment by the signed-in user to the file or folder of a MessageInfoModel (its entry id
 * and isFolder), after looking the entry up. The comment collection is made on first use. The
 * listener gets, under TAG, the comment's text (taskSuccess), "GetEntryInfoHelper" + status when
 * the entry lookup fails or TAG + status when the comment store does (taskOtherProblem), or
 * taskFail when no server answered.
 */
public class AddMsgCommentTask extends AsyncTask<Object, Void, Boolean> {
    public static final String TAG = AddMsgCommentTask.class.getSimpleName();

    private final ApiConfig apiConfig;
    private final MessageInfoModel messageInfo;
    private final String message;
    private AsyncTaskListener listener;
    /**
     * Set only when a server answered with a non-zero status. It stays null after an exception,
     * which is how onPostExecute tells taskOtherProblem from taskFail.
     */
    private String problem;

    public AddMsgCommentTask(Context context, ApiConfig apiConfig, MessageInfoModel messageInfo, String message) {
        this.apiConfig = apiConfig;
        this.messageInfo = messageInfo;
        this.message = message;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean isFolder = messageInfo.isFolder();
        try {
            ApiResponse info = new GetEntryInfoHelper(isFolder, Long.parseLong(messageInfo.getEntryId())).process(apiConfig);
            if (info.getStatus() != 0) {
                // For example, a lookup status of 5 gives the text GetEntryInfoHelper5.
                problem = "GetEntryInfoHelper" + info.getStatus();
                return false;
            }
            // The helper takes its database and private-network settings from the same config used
            // for the lookup.
            EntryCommonHelper helper = new EntryCommonHelper(apiConfig.chameleonDB, apiConfig.isPrivate);
            // Made once; later calls answer for the collection that is already there.
            helper.createEntrySchema(apiConfig, MessageEntryInfoModel.COMMENT_NAMESPACE,
                    MessageEntryInfoModel.table(isFolder), MessageEntryInfoModel.key(isFolder));
            // add returns a map. Its status value is read as a Number, so either an integer or a
            // long in the reply converts to int.
            int status = ((Number) helper.add(apiConfig, MessageEntryInfoModel.COMMENT_NAMESPACE,
                    messageInfo.getEntryId(), MessageEntryInfoModel.table(isFolder), MessageEntryInfoModel.key(isFolder),
                    message).get("status")).intValue();
            if (status != 0) {
                // The add step's refusal is prefixed with this task's name, for example
                // AddMsgCommentTask3.
                problem = TAG + status;
                return false;
            }
            return true;
        } catch (APIException | IOException e) {
            // problem stays null on this path, so the listener gets taskFail.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean added) {
        // Without a listener the outcome is dropped, although the comment was still stored when
        // added is true.
        if (listener == null) {
            return;
        }
        if (added) {
            listener.taskSuccess(TAG, message);
        } else if (problem != null) {
            listener.taskOtherProblem(TAG, problem);
        } else {
            listener.taskFail(TAG);
        }
    }
}
