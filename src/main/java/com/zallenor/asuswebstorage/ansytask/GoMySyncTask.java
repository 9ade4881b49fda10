/*
 * Runs in three steps. onPreExecute may open a loading dialog, doInBackground makes sure apiConfig
 * knows the MySyncFolder id and returns a status, and onPostExecute closes the dialog and then
 * either shows the status's message or opens the main screen with that id. The folder id and the
 * recycle-bin id are written into the caller's apiConfig and saved, so later runs skip the query.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;

/**
 * Opens the main screen (BaseDrawerActivity) at the user's MySyncFolder. When the config does not
 * know that folder's id yet, it is first asked from the info relay and saved with the config.
 */
public class GoMySyncTask extends AsyncTask<Object, Void, Integer> {
    public static final String TAG = GoMySyncTask.class.getSimpleName();
    private final Activity activity;
    private final ApiConfig apiConfig;
    private final boolean showProgress;
    private final boolean clearTop;
    private final boolean finishActivity;
    /**
     * Null unless showProgress is set; onPostExecute checks for null before closing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Finishes activity once the main screen is opened.
     */
    public GoMySyncTask(Activity activity, ApiConfig apiConfig, boolean showProgress, boolean clearTop) {
        this(activity, apiConfig, showProgress, clearTop, true);
    }

    /**
     * @param showProgress   shows a loading dialog while the task runs
     * @param clearTop       opens the main screen with FLAG_ACTIVITY_CLEAR_TOP
     * @param finishActivity finishes activity once the main screen is opened
     */
    public GoMySyncTask(Activity activity, ApiConfig apiConfig, boolean showProgress, boolean clearTop, boolean finishActivity) {
        this.activity = activity;
        this.apiConfig = apiConfig;
        this.showProgress = showProgress;
        this.clearTop = clearTop;
        this.finishActivity = finishActivity;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name),
                    activity.getString(R.string.dialog_loading), true, false);
        }
    }

    /**
     * Returns the status of the folder query, 0 when the id was already known.
     */
    @Override
    protected Integer doInBackground(Object... params) {
        if (!StringUtility.isEmpty(apiConfig.MySyncFolderId)) {
            // When the id is already known, no request is made, and 0 sends onPostExecute straight
            // to the main screen.
            return 0;
        }
        try {
            GetMySyncFolderResponse response = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(apiConfig);
            if (response.getStatus() == 0) {
                // Only a status 0 reply is kept and saved. Any other status leaves apiConfig as it
                // was, so the next run asks again.
                apiConfig.MySyncFolderId = response.getId();
                apiConfig.MyRecycleBinId = response.getRecycleBinId();
                AwsConfigHelper.saveConfig(ASUSWebstorage.applicationContext, apiConfig);
            }
            return response.getStatus();
        } catch (APIException e) {
            // The exception's own status goes down the same message path, for example FAIL_STATUS
            // when no reply came.
            return e.status;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Closed before either outcome, so the dialog never outlives the task's result.
            progressDialog.dismiss();
        }
        // Any non-zero status ends the task with a long toast and no navigation. Statuses other
        // than FAIL_STATUS get the message that getProcessStatus finds for them.
        if (status != 0) {
            // FAIL_STATUS: the relay gave no reply.
            Toast.makeText(activity, status == BaseHelper.FAIL_STATUS ? activity.getString(R.string.dialog_na_server_fail)
                    : ASUSWebstorage.getProcessStatus(activity, status, ""), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(activity, BaseDrawerActivity.class);
        // The main screen opens at the sync folder by its id, with the root title and the string
        // "0" as the backup flag.
        intent.putExtra("fi.id", apiConfig.MySyncFolderId);
        intent.putExtra("fi.display", activity.getString(R.string.navigate_root_my_syncfolder));
        intent.putExtra("fi.isbackup", "0");
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        if (finishActivity) {
            // Finished after startActivity, so the new screen is already under way when this one
            // closes.
            activity.finish();
        }
    }
}
