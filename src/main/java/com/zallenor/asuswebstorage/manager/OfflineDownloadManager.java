/*
 * Lazily created singleton whose work is checkOfflineDownloadItemList. For the signed-in area-0
 * user, a background thread scans that user's and device's rows of offline_file_list. It splits
 * them by whether the local copy exists and passes the missing ones to AddDownloadTask.queue in
 * one batch. That thread writes both ASUSWebstorage maps.
 */
package com.zallenor.asuswebstorage.manager;

import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.ansytask.AddDownloadTask;
import com.zallenor.asuswebstorage.model.OfflineItemModel;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.utility.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * Keeps the files marked for offline use (offline_file_list) on the device. For the signed-in user,
 * checkOfflineDownloadItemList records each file whose copy is in its offline folder in
 * ASUSWebstorage.offlineItemModelMap, and queues a download of the current version into that
 * folder of each file whose copy is missing (once per file while the app runs:
 * ASUSWebstorage.offlineDownloadItems).
 */
public class OfflineDownloadManager {
    private static OfflineDownloadManager instance;

    private OfflineDownloadManager() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized OfflineDownloadManager getInstance() {
        if (instance == null) {
            instance = new OfflineDownloadManager();
        }
        return instance;
    }

    /**
     * Runs on a thread of its own.
     */
    public void checkOfflineDownloadItemList() {
        final Context ctx = ASUSWebstorage.applicationContext;
        final ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        // Nothing is checked before the app context exists or while no user is signed in.
        if (ctx == null || apiConfig == null || StringUtility.isEmpty(apiConfig.userid)) {
            return;
        }
        new Thread(() -> {
            List<DownloadItem> missing = new ArrayList<>();
            // The column order fixes the indices used below: 0 is the id, 1 the name, 2 the path
            // and 3 the size. The cursor is closed even if a row throws.
            try (Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().query("offline_file_list",
                    new String[] { "fsitem_id", "item_name", "path", "size" }, "user_id=? and homeid=?",
                    new String[] { apiConfig.userid, apiConfig.deviceId }, null, null, null)) {
                while (c.moveToNext()) {
                    String id = c.getString(0);
                    OfflineItemModel model = new OfflineItemModel();
                    model.path = c.getString(2);
                    // Path and name are joined with no separator, so a stored path must end with
                    // one; "/sdcard/off/" + "a.txt" gives "/sdcard/off/a.txt".
                    if (new File(model.path + c.getString(1)).exists()) {
                        ASUSWebstorage.offlineItemModelMap.put(id, model);
                    } else if (!ASUSWebstorage.offlineDownloadItems.containsKey(id)) {
                        DownloadItem item = new DownloadItem();
                        item.userid = apiConfig.userid;
                        item.homeid = apiConfig.deviceId;
                        // The id must be numeric. A non-numeric id throws and ends the thread
                        // before anything is queued.
                        item.fileid = Long.parseLong(id);
                        // The file is saved into the same folder the existence check looked in.
                        item.savepath = model.path;
                        item.filename = c.getString(1);
                        item.size = c.getLong(3);
                        // The offline copy is replaced, and opening it is not offered.
                        item.autoRename = 0;
                        item.notifyOpenFile = 0;
                        ASUSWebstorage.offlineDownloadItems.put(id, item);
                        missing.add(item);
                    }
                }
            }
            // One call queues the whole batch, and no call is made when every copy is present.
            if (!missing.isEmpty()) {
                AddDownloadTask.queue(ctx, missing);
            }
        }, "OfflineCheck").start();
    }
}
