/*
 * Runs the sharing query of one entry through ApiReplyTask. The constructors store what the
 * request needs, onPreExecute opens a loading dialog when asked, call builds the GetAclHelper
 * request in the background, and onCancelled closes the dialog. call reads clientSet, so
 * setClientSet must come before execute.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.ProgressDialog;
import android.content.Context;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.GetAclHelper;

/**
 * Reads the sharing of one file or folder from the info relay: its share code, password flag,
 * expiry, the privilege of non-members and the members with theirs. The listener gets, under TAG,
 * the GetAclResponse (taskSuccess), the reply's status when it is not 0 (taskOtherProblem), or
 * taskFail when no server answered.
 */
public class GetAclTask extends ApiReplyTask<GetAclResponse> {
    public static final String TAG = GetAclTask.class.getSimpleName();

    private final Context context;
    private final ApiConfig apiConfig;
    private final boolean isFolder;
    private final String entryId;
    private final boolean showProgress;
    private String clientSet;

    public GetAclTask(Context context, ApiConfig apiConfig, boolean isFolder, boolean isBackup, String entryId,
            AsyncTaskListener listener) {
        this(context, apiConfig, isFolder, isBackup, entryId, false, listener);
    }

    /**
     * @param isBackup     whether the entry lies in the backup area; the relay reads the sharing of
     *                     both alike
     * @param showProgress shows a loading dialog while the task runs
     */
    public GetAclTask(Context context, ApiConfig apiConfig, boolean isFolder, boolean isBackup, String entryId,
            boolean showProgress, AsyncTaskListener listener) {
        // No context is handed up here; when a dialog is wanted, onPreExecute opens it into the
        // inherited progressDialog.
        super(TAG, null, listener);
        this.context = context;
        this.apiConfig = apiConfig;
        this.isFolder = isFolder;
        this.entryId = entryId;
        this.showProgress = showProgress;
    }

    /**
     * The client set sent with the request ("projectspace" for project-space folders, else null);
     * set it before execute.
     */
    public void setClientSet(String clientSet) {
        this.clientSet = clientSet;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it; it
            // stays until the task closes it.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.app_name),
                    context.getString(R.string.dialog_loading), true, false);
        }
    }

    @Override
    protected GetAclResponse call() throws APIException {
        // Runs on the background thread and reads clientSet here, which is why the client set must
        // be set before execute.
        return (GetAclResponse) new GetAclHelper(isFolder, entryId, clientSet, 0).process(apiConfig);
    }

    @Override
    protected void onCancelled() {
        // A cancelled AsyncTask skips onPostExecute, so without this the dialog opened in
        // onPreExecute would stay on screen.
        dismissProgress();
    }
}
