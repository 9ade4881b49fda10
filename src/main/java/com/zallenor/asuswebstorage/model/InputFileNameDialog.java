/*
 * Shows a single-line name box in a MaterialDialogComponent and checks the typed name. On a valid
 * name it runs CreateFolderTask on an AsyncTask, which creates the folder under the given parent.
 * The two public entry points differ only in the dialog title, and both start with an empty box. A
 * refused name shows an alert whose button reopens the same dialog with the rejected text, so the
 * prompt repeats until a valid name is given or the user backs out. A failed call or a non-zero
 * status is shown as a message; success calls the overridable folderCreateFinish hook.
 */
package com.zallenor.asuswebstorage.model;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FolderCreateHelper;

/**
 * Asks for the name of a new entry. For a new cloud folder the name is checked with
 * ASUSWebstorage.chkName, the folder is created on the info relay (FolderCreateHelper), and
 * folderCreateFinish gets the new folder's id. Subclasses override the hooks.
 */
public class InputFileNameDialog {
    /**
     * Used to build the views, load strings and show every dialog and message, including those
     * raised after the background task ends.
     */
    private final Context ctx;

    public InputFileNameDialog(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Asks for a folder name and creates the folder under parentId.
     */
    public void showCreateCloudFolderDialog(ApiConfig apiConfig, String parentId, Attribute attr, boolean isGroupAware) {
        showCreateFolderDialog(ctx.getString(R.string.menu_create_new_folder), apiConfig, parentId, attr, isGroupAware, "");
    }

    /**
     * Asks for the name of a new folder at the collaboration root; parentId is the sync folder.
     */
    public void showCreateCollFolderDialog(ApiConfig apiConfig, String parentId, Attribute attr, boolean isGroupAware) {
        showCreateFolderDialog(ctx.getString(R.string.target_create_collaboration_folder), apiConfig, parentId, attr, isGroupAware, "");
    }

    /**
     * Called on the main thread once the folder exists, with its id.
     */
    protected void folderCreateFinish(long folderId) {
    }

    /**
     * Queues uploadItem and starts the upload.
     */
    protected void addUploadTask(Context ctx, UploadItem uploadItem) {
        // The queue row is written with the application context; the upload task is then started
        // with the caller's context.
        UploadQueueHelper.insertUploadItem(ctx.getApplicationContext(), uploadItem);
        AWSUploader.startUploadTask(ctx, true);
    }

    /**
     * name pre-fills the box; a refused name comes back for correction.
     */
    private void showCreateFolderDialog(final String title, final ApiConfig apiConfig, final String parentId,
                                        final Attribute attr, final boolean isGroupAware, String name) {
        final EditText editName = new EditText(ctx);
        editName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editName.setSingleLine(true);
        editName.setHint(R.string.target_folder_name_hint);
        // Empty on the first showing; on a retry it holds the rejected name, so the user can edit
        // it rather than retype it.
        editName.setText(name);
        editName.setSelectAllOnFocus(true);

        final MaterialDialogComponent materialDialogComponent = new MaterialDialogComponent(ctx);
        materialDialogComponent.showView(editName, title, null, v -> {
            // The dialog closes before the name is checked, so a refused name relies on the reopen
            // in the alert's callback below to ask again.
            materialDialogComponent.dismiss();
            // Surrounding spaces are dropped before the check and the creation, e.g. "  Photos "
            // becomes "Photos"; a name of only spaces becomes empty.
            final String folderName = editName.getEditableText().toString().trim();
            // 1: empty or a character not allowed in names; 2: too long.
            int chkResult = ASUSWebstorage.chkName(folderName);
            if (chkResult != 0) {
                AlertDialogComponent.showMessage(ctx, null,
                        ctx.getString(chkResult == 1 ? R.string.please_enter_correct_keyword : R.string.cloud_status_213),
                        (dialog, which) -> showCreateFolderDialog(title, apiConfig, parentId, attr, isGroupAware, folderName));
            } else {
                // Each confirmed name starts a fresh task, since an AsyncTask can be executed only
                // once.
                new CreateFolderTask(apiConfig, parentId, folderName, attr, isGroupAware).execute();
            }
        });
        materialDialogComponent.show();
    }

    /**
     * Creates the folder off the main thread. The reply is null when the relay gave none.
     */
    private class CreateFolderTask extends AsyncTask<Void, Void, ApiResponse> {
        /**
         * Copies of the dialog's arguments, captured when the name is confirmed and read later on
         * the background thread.
         */
        private final ApiConfig apiConfig;
        private final String parentId;
        private final String folderName;
        private final Attribute attr;
        private final boolean isGroupAware;

        CreateFolderTask(ApiConfig apiConfig, String parentId, String folderName, Attribute attr, boolean isGroupAware) {
            this.apiConfig = apiConfig;
            this.parentId = parentId;
            this.folderName = folderName;
            this.attr = attr;
            this.isGroupAware = isGroupAware;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            try {
                // An APIException from process is not rethrown; onPostExecute treats it the same
                // as an absent reply.
                return new FolderCreateHelper(parentId, folderName, attr, isGroupAware).process(apiConfig);
            } catch (APIException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // Runs on the main thread, so the messages and folderCreateFinish can touch the UI; as
            // a non-static inner class it reaches the outer ctx and any subclass override of the
            // hook.
            if (response == null) {
                AlertDialogComponent.showMessage(ctx, null, ctx.getString(R.string.dialog_na_server_fail));
            } else if (response.getStatus() != 0) {
                // Any non-zero status is turned into its user-facing text by
                // ASUSWebstorage.getProcessStatus.
                AlertDialogComponent.showMessage(ctx, null, ASUSWebstorage.getProcessStatus(ctx, response.getStatus(), ""));
            } else {
                // On status 0 the reply is read as an EntryOperationResponse and its string id is
                // parsed, e.g. "1024" gives folderId 1024.
                folderCreateFinish(Long.parseLong(((EntryOperationResponse) response).getId()));
            }
        }
    }
}
