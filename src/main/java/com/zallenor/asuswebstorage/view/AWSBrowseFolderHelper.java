/*
 * Browses folders for screens that hold a BrowseFolderModel. browseFolder counts the browse as
 * running and starts a BrowseTask. The task snapshots the model's folder id, name and backup flag,
 * queries the relay in doInBackground while collecting results in its own fields only, and in
 * onPostExecute writes them into the model and calls the listener once. The model is therefore
 * changed only on the main thread, and only when a browse succeeds.
 */
package com.zallenor.asuswebstorage.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.BrowseFolderModel;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.entity.ListAclsResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.EncryptedFolderBrowseHelper;
import net.obmevia.aws.api.helper.FolderBrowseHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.ListAclFromOthersHelper;
import net.obmevia.aws.api.helper.ListAclToOthersHelper;

/**
 * The folder browse engine of the main screen and of the folder picker: fills a BrowseFolderModel
 * from the info relay on a background thread and reports to its listener on the main thread.
 * Browses run one after another, each reported to its own listener.
 */
public class AWSBrowseFolderHelper {

    /**
     * Results of a browse, on the main thread.
     */
    public interface BrowseFolderReturnListener {
        /**
         * Gets the same model instance it passed in, already updated.
         */
        void onSuccess(BrowseFolderModel browseFolderModel);

        /**
         * The relay answered with a failing status; retMsg is its text, never null.
         */
        void onFail(BrowseFolderModel browseFolderModel, String retMsg);

        /**
         * The relay refused the token.
         */
        void onFailAuth();

        /**
         * No relay answered.
         */
        void onConnectFail();

        /**
         * The entries read from the reply and the folder's total, before the model is updated.
         */
        void onProgress(Integer... values);
    }

    /**
     * Relay status meaning the token was refused; onPostExecute turns it into onFailAuth.
     */
    private static final int STATUS_AUTH_FAIL = 2;
    private static AWSBrowseFolderHelper instance;

    /**
     * True while a browse has not yet called its listener.
     */
    public boolean isRunning;
    /**
     * Started browses not yet reported; with two running, the first to finish leaves 1, so
     * isRunning stays true until the last one.
     */
    private int running;

    /**
     * Synchronized, so first calls from several threads still make only one instance.
     */
    public static synchronized AWSBrowseFolderHelper getInstance() {
        if (instance == null) {
            instance = new AWSBrowseFolderHelper();
        }
        return instance;
    }

    /**
     * Browses the model's folder, or for CollDataBrowse and ProjectSpaceBrowse the entries shared
     * to and by the user. An empty folder id browses MySyncFolder. encryptedPwd browses an
     * encrypted folder with that password (null for a plain one). browseMore adds the model's
     * current page to the entries browsed before instead of replacing them.
     */
    public void browseFolder(Activity activity, BrowseFolderModel model, String encryptedPwd, boolean browseMore,
                             BrowseFolderReturnListener listener) {
        // AsyncTask.execute must be called on the main thread, which also keeps these counters on
        // one thread with onPostExecute.
        running++;
        isRunning = true;
        new BrowseTask(activity, model, encryptedPwd, browseMore, listener).execute();
    }

    private class BrowseTask extends AsyncTask<Void, Integer, Integer> {
        private final Activity activity;
        private final BrowseFolderModel model;
        private final String encryptedPwd;
        private final boolean browseMore;
        private final BrowseFolderReturnListener listener;
        // What the reply said, applied to the model on the main thread.
        private final List<FsInfo> entries = new ArrayList<>();
        /**
         * Starts as the model's id; browse replaces an empty one with the MySyncFolder id.
         */
        private String folderId;
        private String folderName;
        /**
         * Stays "" when the reply names no parent, and always for shared browses.
         */
        private String parentId = "";
        private String parentName = "";
        private boolean backup;
        /**
         * The relay's total for a folder browse, or the number of kept entries for a shared
         * browse.
         */
        private int totalCount;
        private boolean hasNextPage;

        BrowseTask(Activity activity, BrowseFolderModel model, String encryptedPwd, boolean browseMore,
                   BrowseFolderReturnListener listener) {
            this.activity = activity;
            this.model = model;
            this.encryptedPwd = encryptedPwd;
            this.browseMore = browseMore;
            this.listener = listener;
            // Read on the calling thread, so the background work uses these copies rather than the
            // live model.
            folderId = model.getBrowseFolderId();
            folderName = model.getBrowseFolderName();
            backup = model.isBackup();
        }

        /**
         * Returns the relay's status, or BaseHelper.FAIL_STATUS when none answered.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            // The model's config; browse may write the MySyncFolder and recycle bin ids into it.
            ApiConfig cfg = model.getApiConfig();
            try {
                if (model.getBrowseType() == BrowseFolderModel.BrowseType.Browse) {
                    return browse(cfg);
                }
                return browseShared(cfg, model.getBrowseType() == BrowseFolderModel.BrowseType.ProjectSpaceBrowse);
            } catch (APIException e) {
                // An APIException ends in onConnectFail.
                return BaseHelper.FAIL_STATUS;
            }
        }

        private int browse(ApiConfig cfg) throws APIException {
            if (StringUtility.isEmpty(folderId)) {
                // The MySyncFolder id is looked up once and kept in the config, so later browses
                // skip the lookup.
                if (StringUtility.isEmpty(cfg.MySyncFolderId)) {
                    GetMySyncFolderResponse sync = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg);
                    if (sync.getStatus() != 0) {
                        // A failing lookup ends the browse with its status; for example 2 reaches
                        // onFailAuth.
                        return sync.getStatus();
                    }
                    cfg.MySyncFolderId = sync.getId();
                    cfg.MyRecycleBinId = sync.getRecycleBinId();
                    // Persists the looked-up ids so they are kept across runs.
                    AwsConfigHelper.saveConfig(ASUSWebstorage.applicationContext, cfg);
                }
                folderId = cfg.MySyncFolderId;
            }
            // The relay knows the home and backup roots by name, not by "0" and "-3".
            String parent = ASUSWebstorage.getBrowseFolderId(cfg, folderId);
            BaseHelper helper;
            // The encrypted helper takes no paging arguments, so an encrypted folder comes in one
            // reply.
            if (encryptedPwd != null) {
                helper = new EncryptedFolderBrowseHelper(parent, encryptedPwd, model.getSortBy().getInt(),
                        model.getSortDirection().getInt());
            } else {
                helper = new FolderBrowseHelper(parent, model.getSortBy().getInt(), model.getSortDirection().getInt(),
                        model.isPageEnable(), model.getPageSize(), model.getBrowsePage());
            }
            FolderBrowseResponse response = (FolderBrowseResponse) helper.process(cfg);
            if (response.getStatus() != 0) {
                return response.getStatus();
            }
            // At a root the reply may name no parent, leaving parentId and parentName empty.
            if (response.getParentFolder() != null) {
                parentId = response.getParentFolder().getId();
                parentName = response.getParentFolder().getName();
            }
            if (response.getSelfFolder() != null) {
                // Without a display name, the model's folder name is kept.
                if (response.getSelfFolder().getDisplay() != null) {
                    folderName = response.getSelfFolder().getDisplay();
                }
                // The folder's own backup flag, also applied to every file below.
                backup = response.getSelfFolder().getIsbackup();
            }
            // Folders first, then files, each in the order the relay sorted them.
            for (FolderInfo folder : response.getFolderList()) {
                FsInfo fsInfo = new FsInfo(FsInfo.EntryType.Folder, folder.getDisplay());
                fsInfo.id = folder.getId();
                // FsInfo keeps these flags as "1" or "0" text.
                fsInfo.isbackup = folder.getIsbackup() ? "1" : "0";
                fsInfo.isencrypted = folder.getIsencrypted() ? "1" : "0";
                // Creation time as text; toLong gives 0 when it cannot be parsed.
                fsInfo.fileUploadTime = toLong(folder.getCreatedtime());
                fsInfo.privilege = folder.getPrivilege();
                fsInfo.contributor = folder.getContributor();
                fsInfo.contributorNickname = folder.getContributornickname();
                fsInfo.isprivacyrisk = folder.getIsprivacyrisk();
                fsInfo.isprivacysuspect = folder.getIsprivacysuspect();
                fsInfo.isReadOnly = model.isReadOnly();
                fsInfo.owner = model.getOwner();
                entries.add(fsInfo);
            }
            for (FileInfo file : response.getFileList()) {
                FsInfo fsInfo = new FsInfo(FsInfo.EntryType.File, file.getDisplay());
                fsInfo.id = file.getId();
                fsInfo.fsize = file.getSize();
                // A head version of 0 or less leaves version unset.
                if (file.getHeadversion() > 0) {
                    fsInfo.version = String.valueOf(file.getHeadversion());
                }
                fsInfo.fileUploadTime = toLong(file.getCreatedtime());
                fsInfo.isinfected = file.getIsinfected();
                fsInfo.isbackup = backup ? "1" : "0";
                fsInfo.isReadOnly = model.isReadOnly();
                fsInfo.owner = model.getOwner();
                entries.add(fsInfo);
            }
            totalCount = response.getTotalcount();
            // Only a paged plain browse can have a next page; encrypted browses never do.
            hasNextPage = response.getHasnextpage() && model.isPageEnable() && encryptedPwd == null;
            if (hasNextPage) {
                // The BrowseMore marker is counted in entries, so 50 items with a next page report
                // 51 to onProgress.
                entries.add(new FsInfo(FsInfo.EntryType.BrowseMore, activity.getString(R.string.main_browse_more)));
            }
            // Delivered on the main thread before onPostExecute.
            publishProgress(entries.size(), totalCount);
            return 0;
        }

        /**
         * Entries the user shares to others (contributed by the user) and entries others share
         * to the user (contributed by their owner), each once. Project spaces are the shares with
         * a project expiry time; the collaboration root lists the other shares.
         */
        private int browseShared(ApiConfig cfg, boolean projectSpace) throws APIException {
            // An entry id seen once is skipped later, so an entry in both lists keeps the first
            // listing, the user's own share.
            Set<String> seen = new HashSet<>();
            ListAclsResponse toOthers = (ListAclsResponse) new ListAclToOthersHelper(null).process(cfg);
            if (toOthers.getStatus() != 0) {
                return toOthers.getStatus();
            }
            for (Entry entry : toOthers.getEntryList()) {
                // The user's own shares: the current user is the contributor, and no privilege is
                // set.
                addShared(entry, cfg.userid, null, projectSpace, seen);
            }
            ListAclsResponse fromOthers = (ListAclsResponse) new ListAclFromOthersHelper(null).process(cfg);
            if (fromOthers.getStatus() != 0) {
                return fromOthers.getStatus();
            }
            for (Entry entry : fromOthers.getEntryList()) {
                // Shares from others: the sharing user is the contributor, with the privilege from
                // the entry.
                addShared(entry, entry.getUserid(), entry.getPrivilege(), projectSpace, seen);
            }
            // No paging here, so hasNextPage stays false and the total is what was kept.
            totalCount = entries.size();
            publishProgress(entries.size(), totalCount);
            return 0;
        }

        private void addShared(Entry entry, String contributor, String privilege, boolean projectSpace, Set<String> seen) {
            // A project space browse skips entries without an expiry time, and the collaboration
            // browse skips those with one; seen.add is false for a repeated id.
            if (projectSpace == StringUtility.isEmpty(entry.getProjectexpiredtime()) || !seen.add(entry.getEntryid())) {
                return;
            }
            // isfolder 1 makes a folder; any other value makes a file.
            FsInfo fsInfo = new FsInfo(entry.getIsfolder() == 1 ? FsInfo.EntryType.Folder : FsInfo.EntryType.File,
                    entry.getRawentryname());
            fsInfo.id = entry.getEntryid();
            fsInfo.owner = contributor;
            fsInfo.contributor = contributor;
            fsInfo.privilege = privilege;
            entries.add(fsInfo);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Passes on the entry count and the total from publishProgress.
            listener.onProgress(values);
        }

        @Override
        protected void onPostExecute(Integer status) {
            // The counter drops on every outcome, so isRunning clears even after a failure.
            running--;
            isRunning = running > 0;
            // Only success writes the model; on failure it keeps what it held before.
            if (status == 0) {
                model.setBrowseFolderId(folderId);
                model.setBrowseFolderName(folderName);
                model.setParentFolder(parentId, parentName);
                model.setBackup(backup);
                model.setPageItemTotalCount(totalCount);
                model.setHasNextPage(hasNextPage);
                List<FsInfo> list = new ArrayList<>();
                // Keeps the earlier entries without the old BrowseMore marker: 50 files plus a
                // marker, then a page of 50 more plus a marker, gives 100 files and one marker.
                if (browseMore && model.getFsInfos() != null) {
                    for (FsInfo fsInfo : model.getFsInfos()) {
                        if (fsInfo.entryType != FsInfo.EntryType.BrowseMore) {
                            list.add(fsInfo);
                        }
                    }
                }
                list.addAll(entries);
                model.setFsInfos(list);
                listener.onSuccess(model);
            } else if (status == STATUS_AUTH_FAIL) {
                listener.onFailAuth();
            } else if (status == BaseHelper.FAIL_STATUS) {
                // FAIL_STATUS comes from doInBackground when no relay answered.
                listener.onConnectFail();
            } else {
                // The text comes from the application class's status lookup.
                listener.onFail(model, ASUSWebstorage.getProcessStatus(activity, status, ""));
            }
        }
    }

    /**
     * Null gives NullPointerException and bad text NumberFormatException; RuntimeException catches
     * both and returns 0.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
