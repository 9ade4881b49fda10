/*
 * Runs two or three requests in order in doInBackground: the entry lookup, the comment query in
 * the comment store, then the nickname lookup in setNicknames. A status failure leaves its text in
 * problem and returns null, while an exception returns null with problem unset. onPostExecute
 * tells the two apart by problem, so taskOtherProblem and taskFail never mix. Without a listener
 * the result is dropped.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.message.MessageEntryInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetNicknamesResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.EntryCommonHelper;
import net.obmevia.aws.api.helper.GetEntryInfoHelper;
import net.obmevia.aws.api.helper.GetNicknamesHelper;

/**
 * Lists the comments on one file or folder, oldest first, each with its author's nickname. The
 * entry is looked up first, so that one removed or out of reach is told apart from one without
 * comments. The listener gets, under TAG, the ArrayList of MessageEntryInfoModel (taskSuccess),
 * "GetEntryInfoHelper" + status when the entry lookup fails or TAG + status when the comment store
 * does (taskOtherProblem), or taskFail when no server answered.
 */
public class GetCommentTask extends AsyncTask<Object, Void, ArrayList<MessageEntryInfoModel>> {
    public static final String TAG = GetCommentTask.class.getSimpleName();
    /**
     * ChameleonDB's status when no comment on the entry (or none at all yet) is stored.
     */
    static final int NOT_FOUND = 4;

    private final ApiConfig apiConfig;
    private final String entryId;
    private final boolean isFolder;
    /**
     * Set with setAsyncTaskInterface and read only in onPostExecute.
     */
    private AsyncTaskListener listener;
    /**
     * Non-null only after a status failure, as a prefix plus the status: status 2 from the lookup
     * gives "GetEntryInfoHelper2", and status 5 from the store gives "GetCommentTask5".
     */
    private String problem;

    public GetCommentTask(Context context, ApiConfig apiConfig, String entryId, boolean isFolder) {
        this.apiConfig = apiConfig;
        this.entryId = entryId;
        this.isFolder = isFolder;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<MessageEntryInfoModel> doInBackground(Object... params) {
        try {
            ApiResponse info = new GetEntryInfoHelper(isFolder, Long.parseLong(entryId)).process(apiConfig);
            if (info.getStatus() != 0) {
                problem = "GetEntryInfoHelper" + info.getStatus();
                return null;
            }
            HashMap reply = new EntryCommonHelper(apiConfig.chameleonDB, apiConfig.isPrivate).queryEntry(apiConfig,
                    MessageEntryInfoModel.COMMENT_NAMESPACE, MessageEntryInfoModel.table(isFolder),
                    MessageEntryInfoModel.key(isFolder), entryId);
            int status = ((Number) reply.get("status")).intValue();
            ArrayList<MessageEntryInfoModel> comments = new ArrayList<>();
            // A store with no comments for the entry is a success with an empty list, not a
            // problem.
            if (status == NOT_FOUND) {
                return comments;
            } else if (status != 0) {
                problem = TAG + status;
                return null;
            }
            // Each author is kept once, in order of first comment: comments by u1, u2, u1 give
            // [u1, u2]. Authors whose comments were all deleted are never asked for.
            List<String> authors = new ArrayList<>();
            // Each entry map becomes one model, and the entries keep the store's order.
            for (Object entry : (List) reply.get("entries")) {
                MessageEntryInfoModel comment = new MessageEntryInfoModel((Map) entry);
                // A deleted comment keeps its place in the store without its text.
                if (comment.getMsg() != null) {
                    comments.add(comment);
                    if (!authors.contains(comment.getAuthor())) {
                        authors.add(comment.getAuthor());
                    }
                }
            }
            setNicknames(comments, authors);
            return comments;
        } catch (APIException | IOException e) {
            // problem stays null here, so onPostExecute reports taskFail.
            return null;
        }
    }

    /**
     * Authors the gateway has no nickname for (or all, when it does not answer) keep their id.
     */
    private void setNicknames(List<MessageEntryInfoModel> comments, List<String> authors) {
        // No authors (no comments, or all of them deleted) means no gateway call.
        if (authors.isEmpty()) {
            return;
        }
        try {
            GetNicknamesResponse response = (GetNicknamesResponse) new GetNicknamesHelper(authors).process(apiConfig);
            for (MessageEntryInfoModel comment : comments) {
                String nickname = response.getUserMaps().get(comment.getAuthor());
                // An empty nickname counts as none, so the author id stays.
                if (nickname != null && nickname.length() > 0) {
                    comment.setAuthorNickname(nickname);
                }
            }
        } catch (APIException e) {
            // The comments are shown with the authors' ids.
        }
    }

    @Override
    protected void onPostExecute(ArrayList<MessageEntryInfoModel> comments) {
        if (listener == null) {
            return;
        }
        if (comments != null) {
            listener.taskSuccess(TAG, comments);
        } else if (problem != null) {
            listener.taskOtherProblem(TAG, problem);
        } else {
            listener.taskFail(TAG);
        }
    }
}
