/*
 * Deletes the cache through StorageUtility on a background thread, measures what remains by
 * walking the folder, and writes the result into the given TextView on the main thread.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.utility.UnitConversionUtil;

import java.io.File;

/**
 * Empties the app's cache folder (ASUSWebstorage.cacheRoot) off the main thread, then shows in the
 * settings page's cache line how much is left in it, as that page shows it.
 */
public class CacheClearTask extends AsyncTask<Void, Void, Long> {
    public static final String TAG = CacheClearTask.class.getSimpleName();

    private final Context context;
    private final TextView tvCacheTitle;

    public CacheClearTask(Context context, TextView tvCacheTitle) {
        this.context = context;
        this.tvCacheTitle = tvCacheTitle;
    }

    /**
     * Returns the bytes still in the cache folder, 0 when all was deleted.
     */
    @Override
    protected Long doInBackground(Void... params) {
        StorageUtility.deleteCache(context);
        // Measured after the deletion, so files that could not be removed still count toward the
        // size.
        return sizeOf(ASUSWebstorage.cacheRoot);
    }

    @Override
    protected void onPostExecute(Long size) {
        // A size of 0 gives the fixed text 0 MB. Any other size is formatted and placed after the
        // present_cache string and a space.
        String text = size > 0 ? UnitConversionUtil.getFileSizeFormatFunction(size) : "0 MB";
        tvCacheTitle.setText(context.getString(R.string.present_cache) + " " + text);
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        // A null list covers a plain file, or a missing or unreadable folder, and counts as 0.
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            // Recurses into subfolders and adds up file lengths. For example, a 2048-byte file
            // plus a subfolder holding a 1024-byte file totals 3072.
            size += child.isDirectory() ? sizeOf(child) : child.length();
        }
        return size;
    }
}
