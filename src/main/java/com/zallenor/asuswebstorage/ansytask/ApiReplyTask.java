/*
 * Subclasses supply call() and may override success and problem to shape what the listener
 * receives. The base class handles the thread switch, the optional progress dialog and the
 * three-way dispatch. onPreExecute shows the dialog, doInBackground runs call and maps an
 * APIException to null, and onPostExecute dismisses the dialog before choosing the listener
 * method.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;

/**
 * A task that makes one API call off the main thread and hands the reply to its listener under the
 * task's TAG: taskFail when no reply came, taskSuccess with success(reply) when its status is 0,
 * taskOtherProblem with problem(reply) otherwise. Given a context, it shows a progress dialog there
 * while it runs.
 */
public abstract class ApiReplyTask<T extends ApiResponse> extends AsyncTask<Object, Void, T> {
    private final String tag;
    private final Context progressContext;
    /**
     * Not final, because setAsyncTaskInterface may replace the listener given to the constructor.
     * It is read only in onPostExecute, so it must be set before the task ends.
     */
    private AsyncTaskListener listener;
    /**
     * The dialog shown while the task runs, dismissed when it ends; null when none.
     */
    Dialog progressDialog;

    /**
     * @param progressContext where the progress dialog shows; null for none
     */
    ApiReplyTask(String tag, Context progressContext, AsyncTaskListener listener) {
        this.tag = tag;
        this.progressContext = progressContext;
        this.listener = listener;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    /**
     * The call; runs off the main thread.
     */
    protected abstract T call() throws APIException;

    /**
     * What taskSuccess gets: the reply.
     */
    protected Object success(T response) {
        return response;
    }

    /**
     * What taskOtherProblem gets: the reply's status.
     */
    protected Object problem(T response) {
        // Overridable; the default passes only the status number, not the whole reply.
        return response.getStatus();
    }

    @Override
    protected void onPreExecute() {
        if (progressContext != null) {
            progressDialog = AlertDialogComponent.showProgressDialog(progressContext, R.layout.dialog_progress,
                    progressContext.getString(R.string.app_name), false, null);
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            return call();
        } catch (APIException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T response) {
        // Dismissed first, so the dialog closes even when no listener is set.
        dismissProgress();
        if (listener == null) {
            return;
        }
        // null comes from an APIException in doInBackground, or from a call() that itself returned
        // null.
        if (response == null) {
            listener.taskFail(tag);
        } else if (response.getStatus() == 0) {
            listener.taskSuccess(tag, success(response));
        } else {
            listener.taskOtherProblem(tag, problem(response));
        }
    }

    void dismissProgress() {
        // isShowing prevents dismissing a dialog that is already closed, for example when
        // dismissProgress runs twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
