/*
 * Reads the folder's entries with File.listFiles on a background thread, leaves out dot-names when
 * asked, sorts them, and gives the list to the listener on the main thread.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.model.ExternalStorageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one folder of the device's storage: its folders first, then its files, each by name. The
 * listener gets the List of ExternalStorageModel under TAG through taskSuccess; a folder that
 * cannot be read gives an empty list.
 */
public class BrowseExternalStorageItemTask extends AsyncTask<Object, Void, List<ExternalStorageModel>> {
    public static final String TAG = BrowseExternalStorageItemTask.class.getSimpleName();

    private final String path;
    private final boolean hideHidden;
    private AsyncTaskListener listener;

    /**
     * hideHidden leaves out the entries whose name starts with a dot.
     */
    public BrowseExternalStorageItemTask(Context ctx, String path, boolean hideHidden) {
        this.path = path;
        this.hideHidden = hideHidden;
    }

    public void setAsyncTaskInterface(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<ExternalStorageModel> doInBackground(Object... params) {
        List<ExternalStorageModel> items = new ArrayList<>();
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; that case
        // returns the empty list.
        if (files == null) {
            return items;
        }
        for (File file : files) {
            if (!hideHidden || !file.getName().startsWith(".")) {
                items.add(new ExternalStorageModel(file));
            }
        }
        // Folders sort before files, and within each group names compare ignoring case, so a.txt,
        // B.txt and c.txt keep that order.
        Collections.sort(items, (a, b) -> a.isFolder() != b.isFolder() ? (a.isFolder() ? -1 : 1)
                : a.getItemName().compareToIgnoreCase(b.getItemName()));
        return items;
    }

    @Override
    protected void onPostExecute(List<ExternalStorageModel> items) {
        // The list passed is never null, so the listener need not check for it.
        if (listener != null) {
            listener.taskSuccess(TAG, items);
        }
    }
}
