/*
 * Walks the chosen entries in the background. A chosen folder goes to addFolder, which makes its
 * local folder, browses it on the server and recurses depth-first into its subfolders. A chosen
 * file becomes one item directly under path, and newItem fills the fields every item shares. All
 * items gather in one list that the recursion shares, so a failed browse at any depth throws out
 * of the whole walk. onPostExecute turns the null result into a failure toast and a list into a
 * call to onGetAllDownloadList, which a subclass may override.
 */
package com.zallenor.asuswebstorage.ansytask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FolderBrowseHelper;

/**
 * Expands chosen folders into download items: each file under a folder, at any depth, goes to the
 * same place under the local path, whose folders are made as they are met (empty ones too). Chosen
 * files among the entries become one item each. The items are queued in the download service and
 * then handed to onGetAllDownloadList; when a folder cannot be browsed nothing is queued.
 */
public class FolderDownloadProcessTask extends AsyncTask<Object, Void, List<DownloadItem>> {
    public static final String TAG = FolderDownloadProcessTask.class.getSimpleName();

    private final Context ctx;
    /**
     * Area id that newItem stamps on every item.
     */
    private final int area;
    private final ApiConfig apiConfig;
    private final FsInfo[] fsInfos;
    /**
     * Local folder the chosen entries land in: chosen files go straight into it, and chosen
     * folders become subfolders of it.
     */
    private final String path;

    public FolderDownloadProcessTask(Context ctx, int area, ApiConfig apiConfig, FsInfo[] fsInfos, String path) {
        this.ctx = ctx;
        this.area = area;
        this.apiConfig = apiConfig;
        this.fsInfos = fsInfos;
        this.path = path;
    }

    @Override
    protected List<DownloadItem> doInBackground(Object... params) {
        List<DownloadItem> items = new ArrayList<>();
        try {
            for (FsInfo fsInfo : fsInfos) {
                if (fsInfo.entryType == FsInfo.EntryType.Folder) {
                    // Example: with path P, a chosen folder A holding file x and subfolder B with
                    // file y gives x saved in P/A and y saved in P/A/B.
                    addFolder(fsInfo.id, new File(path, fsInfo.display), items);
                } else {
                    // A chosen file keeps path itself as its save path, gets its upload time and
                    // scan status, and is not given notifyOpenFile 0, unlike the files found
                    // inside folders.
                    DownloadItem item = newItem(Long.parseLong(fsInfo.id), path, fsInfo.display, fsInfo.fsize);
                    item.fileuploadtime = fsInfo.fileUploadTime;
                    // As for a single file: privacy suspect wins over privacy risk, which wins over infected.
                    if (fsInfo.isinfected) {
                        item.status = DownloadItem.ISINFECTED;
                    }
                    if (fsInfo.isprivacyrisk) {
                        item.status = DownloadItem.PRIVACY_RISK;
                    }
                    if (fsInfo.isprivacysuspect) {
                        item.status = DownloadItem.PRIVACY_SUSPECT;
                    }
                    items.add(item);
                }
            }
        } catch (APIException e) {
            AccessLogUtility.showErrorMessage(false, TAG, "browse failed: " + e.getMessage(), e);
            return null;
        }
        // A failed queue gives the same null as a failed browse, so the user sees one failure
        // toast for both.
        return AddDownloadTask.queue(ctx, items) ? items : null;
    }

    @Override
    protected void onPostExecute(List<DownloadItem> dlList) {
        if (dlList == null) {
            Toast.makeText(ctx, R.string.fail_msg, Toast.LENGTH_SHORT).show();
        } else {
            onGetAllDownloadList(dlList);
        }
    }

    /**
     * Runs once the items are queued.
     */
    protected void onGetAllDownloadList(List<DownloadItem> dlList) {
        Toast.makeText(ctx, R.string.download_queue_added, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the files of the folder, and of its subfolders in turn, to items. The files of a folder
     * go without the "open file" notification, one per file being too many.
     */
    private void addFolder(String folderId, File dir, List<DownloadItem> items) throws APIException {
        // Made before the browse, so an empty folder still gets its local folder, which also stays
        // made when the browse then fails.
        dir.mkdirs();
        FolderBrowseResponse response = (FolderBrowseResponse) new FolderBrowseHelper(folderId, 1, 0, false, 500, -1)
                .process(apiConfig);
        // A non-zero status becomes an exception so that it unwinds every level of the recursion
        // at once, and the items gathered so far are never queued.
        if (response.getStatus() != 0) {
            throw new APIException(response.getStatus(), "browse of folder " + folderId, null);
        }
        // A folder's own files enter items before those of its subfolders, so the list runs
        // depth-first in browse order.
        for (FileInfo file : response.getFileList()) {
            DownloadItem item = newItem(Long.parseLong(file.getId()), dir.getAbsolutePath(), file.getDisplay(),
                    file.getSize());
            item.notifyOpenFile = 0;
            items.add(item);
        }
        for (FolderInfo folder : response.getFolderList()) {
            addFolder(folder.getId(), new File(dir, folder.getDisplay()), items);
        }
    }

    /**
     * Fills only the fields every item shares: account and device from apiConfig and area from the
     * task. Callers set status, upload time or notification flags afterwards.
     */
    private DownloadItem newItem(long fileId, String savePath, String fileName, long size) {
        DownloadItem item = new DownloadItem();
        item.userid = apiConfig.userid;
        item.homeid = apiConfig.deviceId;
        item.areaid = area;
        item.fileid = fileId;
        item.savepath = savePath;
        item.filename = fileName;
        item.size = size;
        return item;
    }
}
