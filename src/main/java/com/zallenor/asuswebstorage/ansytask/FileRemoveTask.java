/*
 * Sends one FileRemoveHelper call for the FsInfo's id off the main thread and turns the reply into
 * a boolean. On the main thread it then either edits the application's shared play list or shows a
 * toast, before calling the overridable onFinish.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;

import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FileRemoveHelper;

/**
 * Moves one file to the recycle bin through the info relay. When the server takes it, the file
 * leaves the application's play list (the list a preview pages through); otherwise a toast says it
 * failed. onFinish runs on the main thread in both cases.
 */
public class FileRemoveTask extends AsyncTask<Object, Void, Boolean> {
    private final Context context;
    private final ApiConfig apiConfig;
    private final FsInfo fsInfo;

    public FileRemoveTask(Context context, ApiConfig apiConfig, FsInfo fsInfo) {
        this.context = context;
        this.apiConfig = apiConfig;
        this.fsInfo = fsInfo;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            // Only fsInfo.id goes into the request; the second argument is passed as false.
            ApiResponse response = new FileRemoveHelper(fsInfo.id, false).process(apiConfig);
            // Any non-zero status counts as a failure, the same as an exception.
            return response.getStatus() == 0;
        } catch (APIException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean removed) {
        if (removed) {
            // The list belongs to the application object, so the change is seen by everything that
            // reads it; a null list is skipped.
            List<FsInfo> playList = ((ASUSWebstorage) context.getApplicationContext()).playList;
            if (playList != null) {
                // remove relies on FsInfo's equals, so the entry goes only if it is this object or
                // equal to it.
                playList.remove(fsInfo);
            }
        } else {
            Toast.makeText(context, R.string.preview_delete_failed, Toast.LENGTH_LONG).show();
        }
        // Runs after both outcomes; it does nothing here, so a subclass overrides it to react.
        onFinish();
    }

    /**
     * Called when the removal is over, after the play list has been updated.
     */
    protected void onFinish() {
    }
}
