/*
 * Runs one queued upload through BinaryUploadTaskModel and logs its status. By that status it then
 * deletes, leaves or rewrites the item's queue row, and it hands the UploadReturn back to the
 * caller.
 */
package com.zallenor.asuswebstorage.model;

import android.content.Context;

import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.BaseHelper;

/**
 * Results of the upload steps, and the upload of one queue item with the outcome kept in the
 * queue.
 */
public class UploadModel {
    private static final String TAG = UploadModel.class.getSimpleName();

    /**
     * The outcome of one binary upload: its status (0 on success), the file id on the server and
     * whether the server already held the same content.
     */
    public static class UploadReturn {
        public int statusCode;
        public long rtnFileId;
        public boolean isDedup;
    }

    /**
     * Uploads the item through BinaryUploadTaskModel and keeps the outcome in the queue: an
     * uploaded item leaves it, a paused one (-2) stays paused, and one that failed keeps its
     * failure code as status so it is not taken again. When the relay could not be reached (999)
     * the item stays waiting, with its transaction, for the next run to resume it.
     */
    public static UploadReturn uploadQueueItem(Context ctx, ApiConfig apicfg, UploadItem item) {
        // The result is used at once, so the caller waits for the whole upload before the queue is
        // touched.
        UploadReturn result = new BinaryUploadTaskModel(ctx, apicfg).doBinaryUploadProcess(item);
        // Logs, e.g., "upload 7 status: 0" for item idx 7.
        AccessLogUtility.showInfoMessage(true, TAG, "upload " + item.idx + " status: " + result.statusCode, null);
        if (result.statusCode == BinaryUploadTaskModel.SUCCESS_STATUS) {
            UploadQueueHelper.deleteUploadItem(ctx, item.idx);
        } else if (result.statusCode != -2 && result.statusCode != BaseHelper.FAIL_STATUS) {
            UploadQueueHelper.updateUploadItemStatus(ctx, item.idx, result.statusCode);
        }
        // The caller also gets the server file id and the dedup flag, which are not written to the
        // queue here.
        return result;
    }
}
