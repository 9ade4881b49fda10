/*
 * Merges the chosen files and folders of a MultiDWModel into one FsInfo array and hands it to a
 * FolderDownloadProcessTask for dwModel.area and the target dwModel.path. The anonymous task
 * subclass lets the parent handle the complete download list first, and only then calls
 * successAction. Subclasses override successAction to react, and action is the only entry point.
 */
package com.zallenor.asuswebstorage.handler;

import android.content.Context;

import com.zallenor.asuswebstorage.ansytask.FolderDownloadProcessTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.MultiDWModel;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * Downloads several chosen files and folders into one local folder: the files are queued as they
 * are and the folders expanded into their files, through FolderDownloadProcessTask. successAction
 * runs once all of them are queued.
 */
public class MultiDownloadHandler {
    private final Context ctx;
    private final ApiConfig apiConfig;
    private final MultiDWModel dwModel;

    public MultiDownloadHandler(Context ctx, ApiConfig apiConfig, MultiDWModel dwModel) {
        this.ctx = ctx;
        this.apiConfig = apiConfig;
        this.dwModel = dwModel;
    }

    public void action() {
        // Files go first, then folders. Either array may be null and is then skipped, so an empty
        // selection still starts the task, with an empty array.
        List<FsInfo> entries = new ArrayList<>();
        if (dwModel.fileInfos != null) {
            entries.addAll(Arrays.asList(dwModel.fileInfos));
        }
        if (dwModel.folderInfos != null) {
            entries.addAll(Arrays.asList(dwModel.folderInfos));
        }
        new FolderDownloadProcessTask(ctx, dwModel.area, apiConfig, entries.toArray(new FsInfo[0]), dwModel.path) {
            @Override
            protected void onGetAllDownloadList(List<DownloadItem> dlList) {
                // The parent call runs first, so the task's own handling of the list is done
                // before successAction hears of it.
                super.onGetAllDownloadList(dlList);
                successAction();
            }
        }.execute();
    }

    /**
     * Runs on the main thread once every chosen entry is queued.
     */
    protected void successAction() {
    }
}
