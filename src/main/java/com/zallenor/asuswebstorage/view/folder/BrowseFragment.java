/*
 * Lists the entries of one cloud folder in a RecyclerView and acts on them. A tap on a folder
 * calls browse with a new BrowseFolderModel, and the outcome arrives in browseReturnListener. Only
 * onSuccess replaces browseFolderModel, the listing that showList, the toolbar and every entry
 * action read. Meanwhile pendingModel keeps the folder that was asked for, so a refused token can
 * be renewed and the same folder browsed again. Entry actions start other activities, and move,
 * copy, uploads and previews come back through onActivityResult. Server changes go through
 * runAndRefresh, and uploadReceiver (registered in onCreate, removed in onDestroy) browses again
 * when an upload finishes.
 */
package com.zallenor.asuswebstorage.view.folder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.ansytask.LoginTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.manager.OfflineDownloadManager;
import com.zallenor.asuswebstorage.model.BrowseFolderModel;
import com.zallenor.asuswebstorage.model.OfflineItemModel;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.OfflineFileListHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.AWSBrowseFolderHelper;
import com.zallenor.asuswebstorage.view.BaseDrawerToolbarInterface;
import com.zallenor.asuswebstorage.view.capture.UploadAudioActivity;
import com.zallenor.asuswebstorage.view.capture.UploadNoteActivity;
import com.zallenor.asuswebstorage.view.common.PDFPreviewActivity;
import com.zallenor.asuswebstorage.view.component.VideoPlayerActivity;
import com.zallenor.asuswebstorage.view.message.FilesMessageListActivity;
import com.zallenor.asuswebstorage.view.navigate.FileHistoryActivity;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;
import com.zallenor.asuswebstorage.view.present.FilePreviewActivity;
import com.zallenor.asuswebstorage.view.shared.ShareSettingActivity;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.FileCopyHelper;
import net.obmevia.aws.api.helper.FileMoveHelper;
import net.obmevia.aws.api.helper.FileRemoveHelper;
import net.obmevia.aws.api.helper.FolderCopyHelper;
import net.obmevia.aws.api.helper.FolderMoveHelper;
import net.obmevia.aws.api.helper.FolderRemoveHelper;

/**
 * The main screen's folder listing: the folders and files of one folder. A tap opens a folder or
 * shows a picture, document or video; each entry's menu leads to its versions, sharing, comments,
 * download, keeping a file offline, move, copy and delete; the upload button adds a recording, a
 * note or a file of the device to the folder. Back goes up to the parent, as far as MySyncFolder. A
 * subclass that shows a page of its own replaces onCreateView and keeps no folder.
 */
public class BrowseFragment extends Fragment {

    public static final String TAG = BrowseFragment.class.getSimpleName();

    /**
     * Request codes that onActivityResult tells apart. REQUEST_PREVIEW is handled whatever the
     * result code; the others need RESULT_OK and data.
     */
    private static final int REQUEST_UPLOAD_AUDIO = 1;
    private static final int REQUEST_UPLOAD_NOTE = 2;
    private static final int REQUEST_PICK_FILE = 3;
    private static final int REQUEST_PREVIEW = 4;
    /**
     * Upload types of the queue, as the quick capture and share screens queue these sources.
     */
    private static final int UPTYPE_AUDIO = 1;
    /**
     * Passed as uptype into the UploadItem that queueUpload builds. UPTYPE_DEVICE_FILE also makes
     * queueUpload store the item's path and name Base64-encoded.
     */
    private static final int UPTYPE_NOTE = 2;
    private static final int UPTYPE_DEVICE_FILE = 5;

    /**
     * Set again in each onCreateView. The cast requires the hosting activity to be a
     * BaseDrawerActivity, whose apiConfig supplies the account for every call made here.
     */
    protected BaseDrawerActivity baseDrawerActivity;
    protected Context context;
    /**
     * Inflated only once and returned by every later onCreateView, so adapter and tvEmpty stay
     * bound to the same rows while the fragment lives.
     */
    protected View fragmentView;

    /**
     * Set to the argument folder's model in onCreateView and afterwards only by a successful
     * browse. While a browse to another folder runs or fails, it still describes the rows on
     * screen, so entry actions, paging and the toolbar keep using the shown folder.
     */
    private BrowseFolderModel browseFolderModel;
    /**
     * The folder of the browse running now, browsed again once a refused token is renewed.
     */
    private BrowseFolderModel pendingModel;
    /**
     * True once a renewal has been tried, and cleared only by a successful browse, so a browse
     * refused again after logging in does not loop back into another login.
     */
    private boolean tokenRenewed;
    private BrowseViewAdapter adapter;
    private TextView tvEmpty;
    /**
     * The entry that a move or copy is picking its target folder for.
     */
    private FsInfo operationEntry;

    /**
     * refreshToolbar installs this as the toolbar's back action only when canGoUp holds; the null
     * argument is never read by backProcess.
     */
    private final BaseDrawerToolbarInterface.BackClickListener backClickListener = () -> backProcess(null);

    /**
     * Browses the folder again once an upload is done (AWSUploader.UPLOADPERCENTUPDATE at 100), so
     * that a new entry shows, also in the view kept while another page covers the listing.
     */
    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a percent extra reads as 0 and is ignored. The null check keeps
            // a subclass page that has no folder from browsing.
            if (intent.getIntExtra("percent", 0) == 100 && browseFolderModel != null) {
                refresh();
            }
        }
    };

    /**
     * A listing of folder (an FsInfo with an empty id lists MySyncFolder).
     */
    public static BrowseFragment newInstance(FsInfo folder) {
        BrowseFragment fragment = new BrowseFragment();
        // The folder travels in the arguments in FsInfo's bundle form; onCreateView rebuilds it
        // with new FsInfo(getArguments()).
        fragment.setArguments(folder.putIntoBundle(null));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every view creation, so these follow the activity that hosts the fragment
        // at that time.
        context = getActivity();
        baseDrawerActivity = (BaseDrawerActivity) getActivity();
        // The view is kept while another page covers the listing, so a browse that ends meanwhile
        // still fills it.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_browse, container, false);
            tvEmpty = fragmentView.findViewById(R.id.tv_browse_empty);
            RecyclerView rvBrowseList = fragmentView.findViewById(R.id.rv_browse_list);
            rvBrowseList.setLayoutManager(new LinearLayoutManager(context));
            // Row taps and the rows' more buttons both arrive in itemClickListener.
            adapter = new BrowseViewAdapter(context, itemClickListener);
            rvBrowseList.setAdapter(adapter);
            fragmentView.findViewById(R.id.btn_browse_upload).setOnClickListener(this::showUploadMenu);
        }
        // Only the first view creation browses. A later one keeps the current folder and its rows
        // rather than going back to the argument folder.
        if (browseFolderModel == null) {
            browseFolderModel = newModel(new FsInfo(getArguments()));
            browse(browseFolderModel, false);
        }
        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.folder_menu, menu);
        // The listing is sorted as the account's settings say.
        menu.findItem(R.id.menu_sort).setVisible(false);
    }

    /**
     * "Download all to…": the entries listed, into a folder of the device that ExternalFolderActivity
     * asks for.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_download_all) {
            return super.onOptionsItemSelected(item);
        }
        // Split by type because ExternalFolderActivity reads files under the "fi." prefix and
        // folders under "folder.". BrowseMore rows are neither File nor Folder, so they are left
        // out.
        List<FsInfo> files = new ArrayList<>();
        List<FsInfo> folders = new ArrayList<>();
        // Only the pages loaded so far are in browseFolderModel, so entries on pages not yet
        // browsed are not downloaded.
        for (FsInfo entry : browseFolderModel.getFsInfos()) {
            if (entry.entryType == FsInfo.EntryType.File) {
                files.add(entry);
            } else if (entry.entryType == FsInfo.EntryType.Folder) {
                folders.add(entry);
            }
        }
        Intent intent = new Intent(context, ExternalFolderActivity.class);
        intent.putExtra("type", ExternalFolderActivity.TYPE_DOWNLOAD);
        intent.putExtra("all_download", true);
        putEntries(intent, "fi.", files);
        putEntries(intent, "folder.", folders);
        startActivity(intent);
        return true;
    }

    /**
     * The entries as the parallel arrays under prefix that ExternalFolderActivity reads (a folder's
     * size and upload time are not read). None for no entries, as it closes on an empty id array.
     */
    private static void putEntries(Intent intent, String prefix, List<FsInfo> entries) {
        int count = entries.size();
        if (count == 0) {
            return;
        }
        String[] display = new String[count];
        // Each array has one slot per entry, and index i in every array refers to the same entry.
        // Ids are parsed with Long.parseLong, so each entry id must be numeric.
        long[] id = new long[count], size = new long[count], uploadTime = new long[count];
        boolean[] infected = new boolean[count], risk = new boolean[count], suspect = new boolean[count];
        for (int i = 0; i < count; i++) {
            FsInfo entry = entries.get(i);
            display[i] = entry.display;
            id[i] = Long.parseLong(entry.id);
            size[i] = entry.fsize;
            uploadTime[i] = entry.fileUploadTime;
            infected[i] = entry.isinfected;
            risk[i] = entry.isprivacyrisk;
            suspect[i] = entry.isprivacysuspect;
        }
        intent.putExtra(prefix + "display", display);
        intent.putExtra(prefix + "id", id);
        intent.putExtra(prefix + "si", size);
        intent.putExtra(prefix + "fileUploadTime", uploadTime);
        intent.putExtra(prefix + "isinfected", infected);
        intent.putExtra(prefix + "privacyrisk", risk);
        intent.putExtra(prefix + "privacysuspect", suspect);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so finished uploads are heard even
        // while another page covers the listing and the view is detached. From Android 13 on,
        // RECEIVER_NOT_EXPORTED keeps broadcasts of other apps out.
        IntentFilter filter = new IntentFilter(AWSUploader.UPLOADPERCENTUPDATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(uploadReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browseFolderModel != null) {
            // Pages shown in front may change the toolbar's title and back button, so the folder's
            // toolbar is set again on every return.
            refreshToolbar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver lives exactly as long as the
        // fragment, not its view.
        requireContext().unregisterReceiver(uploadReceiver);
    }

    /**
     * Goes up to the parent folder when there is one to go to. A page without a folder has
     * nothing to go back to here.
     */
    protected void backProcess(View convertView) {
        // The isRunning check means a second browse is never started while one is in flight.
        // Without a folder, or at MySyncFolder, Back does nothing here.
        if (browseFolderModel != null && canGoUp() && !AWSBrowseFolderHelper.getInstance().isRunning) {
            // The parent is rebuilt from the model's parent name and id. Its backup, read-only and
            // owner flags are carried over from the folder shown now.
            FsInfo parent = new FsInfo(FsInfo.EntryType.Folder, browseFolderModel.getParentFolderName());
            parent.id = browseFolderModel.getParentFolderId();
            parent.isbackup = browseFolderModel.isBackup() ? "1" : "0";
            parent.isReadOnly = browseFolderModel.isReadOnly();
            parent.owner = browseFolderModel.getOwner();
            browse(newModel(parent), false);
        }
    }

    /**
     * The drawer's comments on the folder listed.
     */
    void openFolderComments() {
        // Does nothing when the listed folder has an empty id, which is how MySyncFolder is asked
        // for.
        if (browseFolderModel == null || StringUtility.isEmpty(browseFolderModel.getBrowseFolderId())) {
            return;
        }
        Intent intent = new Intent(context, FilesMessageListActivity.class);
        intent.putExtra("DisplayName", getTitle());
        // An entry without an owner is taken as owned by the signed-in user, and the same fallback
        // is used for entries in onEntryMenuItem.
        intent.putExtra("Owner", browseFolderModel.getOwner() != null ? browseFolderModel.getOwner() : baseDrawerActivity.apiConfig.userid);
        intent.putExtra("EntryId", browseFolderModel.getBrowseFolderId());
        intent.putExtra("IsFolder", true);
        startActivity(intent);
    }

    /**
     * The drawer's upload of files picked in the device's storage into the folder listed.
     */
    void uploadFromDeviceStorage() {
        if (browseFolderModel == null || StringUtility.isEmpty(browseFolderModel.getBrowseFolderId())) {
            return;
        }
        Intent intent = new Intent(context, ExternalFolderActivity.class);
        intent.putExtra("type", ExternalFolderActivity.TYPE_UPLOAD);
        // The folder id is passed as a number, so it must parse as a long; the group flag is sent
        // as 1 or 0.
        intent.putExtra("uploadFolder", Long.parseLong(browseFolderModel.getBrowseFolderId()));
        intent.putExtra("isGroupWare", browseFolderModel.isGroupAware() ? 1 : 0);
        startActivity(intent);
    }

    /**
     * A listing paged and sorted as the account's settings say.
     */
    private BrowseFolderModel newModel(FsInfo folder) {
        ApiConfig apiConfig = baseDrawerActivity.apiConfig;
        BrowseFolderModel model = new BrowseFolderModel(apiConfig, folder);
        // Paging switch and page size come from the application-wide settings, and every new model
        // starts at page 1. browseNextPage is what moves the page forward later.
        model.setBrowsePaging(ASUSWebstorage.fbPageEnable, 1, ASUSWebstorage.fbPageSize);
        AccSetting accSetting = ASUSWebstorage.getAccSetting(apiConfig.userid);
        // The sort field and direction are read from the account's stored AccSetting each time, so
        // a refresh follows a sort setting changed elsewhere.
        model.setSort(BrowseFolderModel.SortBy.getType(accSetting.browseSort),
                BrowseFolderModel.SortDirection.getType(accSetting.browseSortByDesc));
        return model;
    }

    /**
     * Copies the model's folder fields into a new FsInfo. refresh and the token retry then build a
     * fresh model for the same folder (page 1, current sort) instead of reusing a model already
     * moved to a later page.
     */
    private FsInfo folderOf(BrowseFolderModel model) {
        FsInfo folder = new FsInfo(FsInfo.EntryType.Folder, model.getBrowseFolderName());
        folder.id = model.getBrowseFolderId();
        folder.isbackup = model.isBackup() ? "1" : "0";
        folder.isReadOnly = model.isReadOnly();
        folder.owner = model.getOwner();
        return folder;
    }

    /**
     * Browses model's folder, or with browseMore its next page. The listing shown changes only
     * when the browse succeeds.
     */
    private void browse(BrowseFolderModel model, boolean browseMore) {
        // Recorded before the call, so renewToken retries the folder that was asked for even
        // though browseFolderModel still holds the old one.
        pendingModel = model;
        if (!browseMore) {
            // A new folder clears the rows and shows the loading text. A next page keeps the rows
            // already listed on screen until the page arrives.
            adapter.setList(new ArrayList<>());
            tvEmpty.setText(R.string.dialog_loading);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        // The result comes back in browseReturnListener; browseMore asks for the page set on the
        // model.
        AWSBrowseFolderHelper.getInstance().browseFolder(baseDrawerActivity, model, null, browseMore, browseReturnListener);
    }

    private void refresh() {
        browse(newModel(folderOf(browseFolderModel)), false);
    }

    private void browseNextPage() {
        // Counts only real entries, since a BrowseMore row is a placeholder that is not part of
        // any page.
        int browsed = 0;
        for (FsInfo fsInfo : browseFolderModel.getFsInfos()) {
            if (fsInfo.entryType != FsInfo.EntryType.BrowseMore) {
                browsed++;
            }
        }
        // The next page number comes from the entries already loaded. Example: page size 50 with
        // 100 entries loaded plus a BrowseMore row gives 100 / 50 + 1 = page 3, and the same model
        // is kept so the new page is added to it.
        browseFolderModel.setBrowsePaging(browseFolderModel.isPageEnable(), browsed / browseFolderModel.getPageSize() + 1,
                browseFolderModel.getPageSize());
        browse(browseFolderModel, true);
    }

    private final AWSBrowseFolderHelper.BrowseFolderReturnListener browseReturnListener = new AWSBrowseFolderHelper.BrowseFolderReturnListener() {
        @Override
        public void onSuccess(BrowseFolderModel model) {
            // A success re-arms the single token renewal for the next refusal.
            tokenRenewed = false;
            browseFolderModel = model;
            showList();
            // When another page is in front it owns the toolbar, so the update is left to
            // onResume.
            if (isResumed()) {
                refreshToolbar();
            }
        }

        @Override
        public void onFail(BrowseFolderModel model, String retMsg) {
            // showList shows browseFolderModel's list again, which puts back the rows that browse
            // cleared for the failed folder.
            showList();
            Toast.makeText(context, retMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailAuth() {
            showList();
            // Restores the old rows first; renewToken then retries the refused folder at most
            // once.
            renewToken();
        }

        @Override
        public void onConnectFail() {
            showList();
            Toast.makeText(context, R.string.dialog_na_server_fail, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgress(Integer... values) {
        }
    };

    /**
     * Renews the refused token once and browses the same folder again.
     */
    private void renewToken() {
        if (tokenRenewed) {
            return;
        }
        tokenRenewed = true;
        // Logs in again with the user id and passwords held in the stored configuration.
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        new LoginTask(context, apiConfig.userid, apiConfig.orgPwd, apiConfig.hashedPwd) {
            @Override
            protected void successLogin() {
                super.successLogin();
                // Reloads the stored configuration into the activity, so this retry and later
                // calls use the renewed session.
                baseDrawerActivity.apiConfig = ASUSWebstorage.getApiCfg("0");
                // folderOf(pendingModel) gives a fresh page-1 model for the folder whose browse
                // was refused.
                browse(newModel(folderOf(pendingModel)), false);
            }
        }.execute((Void[]) null);
    }

    private void showList() {
        List<FsInfo> list = browseFolderModel.getFsInfos();
        adapter.setList(list);
        tvEmpty.setText(R.string.common_folder_no_item_found1);
        // Replaces the loading text with the no-item text, shown only when the list is empty.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isMySyncFolder() {
        String id = browseFolderModel.getBrowseFolderId();
        // Either an empty id or the account's MySyncFolderId counts as the top of the tree.
        return StringUtility.isEmpty(id) || id.equals(baseDrawerActivity.apiConfig.MySyncFolderId);
    }

    private boolean canGoUp() {
        // Going up needs a parent id and a folder below MySyncFolder, so Back stops at
        // MySyncFolder even when the server reports a parent for it.
        return !StringUtility.isEmpty(browseFolderModel.getParentFolderId()) && !isMySyncFolder();
    }

    private String getTitle() {
        return isMySyncFolder() ? getString(R.string.navigate_root_my_syncfolder) : browseFolderModel.getBrowseFolderName();
    }

    /**
     * Below MySyncFolder the toolbar's left button goes up; at the top it opens the drawer.
     */
    private void refreshToolbar() {
        boolean canGoUp = canGoUp();
        // The left button becomes a back arrow only when canGoUp holds; otherwise the listener is
        // removed and the button opens the drawer.
        baseDrawerActivity.setHomeIsBack(canGoUp);
        baseDrawerActivity.setBackClickListener(canGoUp ? backClickListener : null);
        baseDrawerActivity.nowBrowseType = browseFolderModel.getBrowseType().getInt();
        baseDrawerActivity.getSupportActionBar().setTitle(getTitle());
    }

    private final BrowseViewAdapter.ClickListener itemClickListener = new BrowseViewAdapter.ClickListener() {
        @Override
        public void onItemClick(FsInfo fsInfo, View row) {
            if (fsInfo.entryType == FsInfo.EntryType.Folder) {
                // Folders open in this same fragment. A file that openFile cannot show brings up
                // its entry menu instead, so a tap always does something.
                browse(newModel(fsInfo), false);
            } else if (fsInfo.entryType == FsInfo.EntryType.BrowseMore) {
                browseNextPage();
            } else if (!openFile(fsInfo)) {
                showEntryMenu(fsInfo, row);
            }
        }

        @Override
        public void onMoreClick(FsInfo fsInfo, View anchor) {
            showEntryMenu(fsInfo, anchor);
        }
    };

    private boolean canOpen(FsInfo fsInfo) {
        // Tests the same three types as openFile, so the menu's open item appears only for files
        // that openFile would handle.
        ItemFormatUtility.FileTypeModel type = ItemFormatUtility.getOfflineFileType(fsInfo.display);
        return type == ItemFormatUtility.FileTypeModel.DOCUMENT || type == ItemFormatUtility.FileTypeModel.IMAGE
                || type == ItemFormatUtility.FileTypeModel.VIDEO;
    }

    /**
     * Shows a document as PDF, a picture among the folder's pictures, or plays a video; false for
     * other kinds of file.
     */
    private boolean openFile(FsInfo fsInfo) {
        ItemFormatUtility.FileTypeModel type = ItemFormatUtility.getOfflineFileType(fsInfo.display);
        if (type == ItemFormatUtility.FileTypeModel.DOCUMENT) {
            Intent intent = new Intent(context, PDFPreviewActivity.class);
            intent.putExtras(fsInfo.putIntoBundle(null));
            startActivity(intent);
        } else if (type == ItemFormatUtility.FileTypeModel.IMAGE) {
            // FilePreviewActivity pages through the application's play list.
            List<FsInfo> images = new ArrayList<>();
            // Only File entries of image type are added, so folders, other files and BrowseMore
            // rows never become pages of the preview.
            for (FsInfo entry : browseFolderModel.getFsInfos()) {
                if (entry.entryType == FsInfo.EntryType.File
                        && ItemFormatUtility.getOfflineFileType(entry.display) == ItemFormatUtility.FileTypeModel.IMAGE) {
                    images.add(entry);
                }
            }
            ASUSWebstorage app = (ASUSWebstorage) context.getApplicationContext();
            app.playList = images;
            // The tapped entry is an element of this listing, so it is found in the list of images
            // and the preview opens on it.
            app.playIdx = images.indexOf(fsInfo);
            app.playArea = 0;
            // The preview can delete the picture, so the listing is browsed again on return.
            startActivityForResult(new Intent(context, FilePreviewActivity.class), REQUEST_PREVIEW);
        } else if (type == ItemFormatUtility.FileTypeModel.VIDEO) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // The player streams the file from the address built by getVideoUrl rather than from a
            // downloaded copy.
            intent.setData(Uri.parse(getVideoUrl(fsInfo)));
            startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The web relay's address of the file's content, as the player streams it.
     */
    private String getVideoUrl(FsInfo fsInfo) {
        ApiConfig apiConfig = baseDrawerActivity.apiConfig;
        // The device name is Base64-encoded and then URL-encoded, since Base64 output may contain
        // +, / and =, which mean something in a query. If the encoding fails, the raw device name
        // is sent.
        String deviceName = Build.DEVICE;
        try {
            deviceName = URLEncoder.encode(Base64.encodeToBase64String(deviceName, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token goes in the path and the session value from ApiCookies goes in dis. fi names
        // the file, and pv and the client version are sent as fixed parameters.
        return "https://" + apiConfig.getWebRelay() + "/webrelay/directdownload/" + apiConfig.getToken() +
                "/?dis=" + ApiCookies.sid +
                "&fi=" + fsInfo.id +
                "&pv=1" +
                "&x-asc-device-name=" + deviceName +
                "&x-asc-sid-version=" + ApiCookies.v_ClientVersion;
    }

    private void showEntryMenu(FsInfo fsInfo, View anchor) {
        // Versions and offline apply to files only, and open additionally needs a type that
        // openFile handles. The other items stay visible for folders too.
        boolean file = fsInfo.entryType == FsInfo.EntryType.File;
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.browse_entry_menu);
        popupMenu.getMenu().findItem(R.id.browse_entry_open).setVisible(file && canOpen(fsInfo));
        popupMenu.getMenu().findItem(R.id.browse_entry_versions).setVisible(file);
        popupMenu.getMenu().findItem(R.id.browse_entry_offline).setVisible(file);
        popupMenu.setOnMenuItemClickListener(item -> {
            onEntryMenuItem(fsInfo, item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    private void onEntryMenuItem(FsInfo fsInfo, int itemId) {
        boolean folder = fsInfo.entryType == FsInfo.EntryType.Folder;
        ApiConfig apiConfig = baseDrawerActivity.apiConfig;
        String owner = fsInfo.owner != null ? fsInfo.owner : apiConfig.userid;
        if (itemId == R.id.browse_entry_open) {
            openFile(fsInfo);
        } else if (itemId == R.id.browse_entry_versions) {
            Intent intent = new Intent(context, FileHistoryActivity.class);
            intent.putExtras(fsInfo.putIntoBundle(null));
            intent.putExtra("area", 0);
            // FileHistoryActivity receives the upload time as a string under createTime, beside
            // the entry's own bundle.
            intent.putExtra("createTime", String.valueOf(fsInfo.fileUploadTime));
            startActivity(intent);
        } else if (itemId == R.id.browse_entry_share) {
            Intent intent = new Intent(context, ShareSettingActivity.class);
            intent.putExtra("entryId", fsInfo.id);
            intent.putExtra("displayName", fsInfo.display);
            intent.putExtra("parentId", browseFolderModel.getBrowseFolderId());
            intent.putExtra("owner_id", owner);
            intent.putExtra("contributor_id", fsInfo.contributor);
            intent.putExtra("fiSize", fsInfo.fsize);
            intent.putExtra("isFolder", folder);
            // isbackup is the string "1" for a backup entry, so any other value, null included,
            // counts as not a backup.
            intent.putExtra("isBackup", "1".equals(fsInfo.isbackup));
            intent.putExtra("isinfected", fsInfo.isinfected);
            intent.putExtra("isprivacyrisk", fsInfo.isprivacyrisk);
            intent.putExtra("isprivacysuspect", fsInfo.isprivacysuspect);
            startActivity(intent);
        } else if (itemId == R.id.browse_entry_comments) {
            Intent intent = new Intent(context, FilesMessageListActivity.class);
            intent.putExtra("DisplayName", fsInfo.display);
            intent.putExtra("Owner", owner);
            intent.putExtra("EntryId", fsInfo.id);
            intent.putExtra("IsFolder", folder);
            startActivity(intent);
        } else if (itemId == R.id.browse_entry_download) {
            Intent intent = new Intent(context, ExternalFolderActivity.class);
            intent.putExtra("type", ExternalFolderActivity.TYPE_DOWNLOAD);
            // A single entry is sent under scalar fi. keys, together with the ordinal of its type,
            // unlike the parallel arrays of the download-all action.
            intent.putExtra("fi.id", Long.parseLong(fsInfo.id));
            intent.putExtra("fi.display", fsInfo.display);
            intent.putExtra("fi.entryType", fsInfo.entryType.ordinal());
            intent.putExtra("fi.area", 0);
            intent.putExtra("fi.size", fsInfo.fsize);
            intent.putExtra("fi.fileUploadTime", fsInfo.fileUploadTime);
            intent.putExtra("fi.isinfected", fsInfo.isinfected);
            intent.putExtra("fi.privacyrisk", fsInfo.isprivacyrisk);
            intent.putExtra("fi.privacysuspect", fsInfo.isprivacysuspect);
            // When the file is already kept offline, its local copy (the offline item's path plus
            // the display name) is passed too.
            OfflineItemModel offline = OfflineFileListHelper.getExistOfflineItem(context, fsInfo.id);
            if (offline != null) {
                intent.putExtra("offlineFile", offline.path + fsInfo.display);
            }
            startActivity(intent);
        } else if (itemId == R.id.browse_entry_offline) {
            // Inserts the entry first, then has the offline download manager scan its list, so the
            // new row is picked up right away.
            OfflineFileListHelper.insertOfflineItem(context, apiConfig, fsInfo);
            OfflineDownloadManager.getInstance().checkOfflineDownloadItemList();
        } else if (itemId == R.id.browse_entry_move) {
            // Kept here because the move result names only the target folder; onActivityResult
            // reads this entry to know what to move.
            operationEntry = fsInfo;
            Intent intent = new Intent(context, TargetFolderSelectActivity.class);
            intent.putExtra("operation", TargetFolderSelectActivity.OPERATION_MOVE);
            startActivityForResult(intent, TargetFolderSelectActivity.OPERATION_MOVE);
        } else if (itemId == R.id.browse_entry_copy) {
            ArrayList<String> fileIds = new ArrayList<>();
            ArrayList<String> folderIds = new ArrayList<>();
            (folder ? folderIds : fileIds).add(fsInfo.id);
            Intent intent = new Intent(context, TargetFolderSelectActivity.class);
            intent.putExtra("operation", TargetFolderSelectActivity.OPERATION_COPY);
            intent.putStringArrayListExtra("fileIds", fileIds);
            intent.putStringArrayListExtra("folderIds", folderIds);
            intent.putExtra("provide_user_id", owner);
            intent.putExtra("is_group_aware", browseFolderModel.isGroupAware());
            startActivityForResult(intent, TargetFolderSelectActivity.OPERATION_COPY);
        } else if (itemId == R.id.browse_entry_delete) {
            boolean groupAware = browseFolderModel.isGroupAware();
            // Built before the dialog but run only on confirm, with the group flag of the folder
            // listed.
            BaseHelper helper = folder ? new FolderRemoveHelper(fsInfo.id, groupAware) : new FileRemoveHelper(fsInfo.id, groupAware);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.long_click_delete)
                    .setMessage(String.format(getString(R.string.dialog_delete_confirm), fsInfo.display))
                    .setPositiveButton(R.string.Btn_confirm, (dialog, which) -> runAndRefresh(helper))
                    .setNegativeButton(R.string.app_cancel, null)
                    .show();
        }
    }

    /**
     * Runs the calls one after another off the main thread, stopping at the first reply with a
     * failing status, then browses the folder again when they succeeded.
     */
    private void runAndRefresh(BaseHelper... helpers) {
        ApiConfig apiConfig = baseDrawerActivity.apiConfig;
        new ApiCallTask(() -> {
            // The last reply processed is returned. With both a file copy and a folder copy, the
            // folder copy runs only if the file copy's status was 0.
            ApiResponse response = null;
            for (BaseHelper helper : helpers) {
                response = helper.process(apiConfig);
                if (response.getStatus() != 0) {
                    break;
                }
            }
            return response;
        }, response -> {
            // The listing is browsed again only when isReplyOk accepts the reply, so a failed
            // change leaves the rows as they were.
            if (baseDrawerActivity.isReplyOk(response)) {
                refresh();
            }
        }).execute();
    }

    private void showUploadMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.browse_upload_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.browse_upload_audio) {
                startActivityForResult(new Intent(context, UploadAudioActivity.class), REQUEST_UPLOAD_AUDIO);
            } else if (item.getItemId() == R.id.browse_upload_note) {
                startActivityForResult(new Intent(context, UploadNoteActivity.class), REQUEST_UPLOAD_NOTE);
            } else if (item.getItemId() == R.id.browse_upload_device_file) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, REQUEST_PICK_FILE);
            }
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the result code because the preview may have deleted the picture even
        // when it returns without RESULT_OK.
        if (requestCode == REQUEST_PREVIEW) {
            refresh();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_UPLOAD_AUDIO || requestCode == REQUEST_UPLOAD_NOTE) {
            // A path, or from Android Q on a MediaStore address for a recording (null when it
            // could not be stored).
            String output = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                queueUpload(output, requestCode == REQUEST_UPLOAD_AUDIO ? UPTYPE_AUDIO : UPTYPE_NOTE);
            }
        } else if (requestCode == REQUEST_PICK_FILE && data.getData() != null) {
            // The picked file is queued by its content address; queueUpload reads its name and
            // size from the provider.
            queueUpload(data.getData().toString(), UPTYPE_DEVICE_FILE);
        } else if (requestCode == TargetFolderSelectActivity.OPERATION_MOVE) {
            String target = data.getStringExtra("currentTargetFolder");
            boolean groupAware = data.getBooleanExtra("isgroupaware", false);
            // Relies on operationEntry set when the move was started, and moves it with the group
            // flag that the selector returned.
            runAndRefresh(operationEntry.entryType == FsInfo.EntryType.Folder
                    ? new FolderMoveHelper(operationEntry.id, target, groupAware)
                    : new FileMoveHelper(operationEntry.id, target, groupAware));
        } else if (requestCode == TargetFolderSelectActivity.OPERATION_COPY) {
            String target = data.getStringExtra("currentTargetFolder");
            boolean groupAware = data.getBooleanExtra("isgroupaware", false);
            String provider = data.getStringExtra("provide_user_id");
            // The copy's provider and receiver are both taken from the selector's result, not from
            // this listing.
            String receiver = data.getStringExtra("owner");
            ArrayList<String> fileIds = data.getStringArrayListExtra("fileIds");
            ArrayList<String> folderIds = data.getStringArrayListExtra("folderIds");
            List<BaseHelper> helpers = new ArrayList<>();
            // An empty or missing list adds no helper, so only the kinds actually picked are
            // copied.
            if (fileIds != null && !fileIds.isEmpty()) {
                helpers.add(new FileCopyHelper(fileIds, target, groupAware, provider, receiver));
            }
            if (folderIds != null && !folderIds.isEmpty()) {
                helpers.add(new FolderCopyHelper(folderIds, target, groupAware, provider, receiver));
            }
            runAndRefresh(helpers.toArray(new BaseHelper[0]));
        }
    }

    /**
     * Queues the file at path (a file path or a content address) for upload into the folder
     * listed, and starts the upload.
     */
    private void queueUpload(String path, int uptype) {
        String name;
        long size;
        Uri uri = Uri.parse(path);
        // For a content address, name and size come from the provider's OpenableColumns.
        // getColumnIndexOrThrow throws if either column is missing, and try-with-resources closes
        // the cursor on every path.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    Toast.makeText(context, R.string.fail_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
            }
        } else {
            // For a plain path, File.length is 0 when the file does not exist, so such an item is
            // queued with size 0.
            File file = new File(path);
            name = file.getName();
            size = file.length();
        }
        ApiConfig apiConfig = baseDrawerActivity.apiConfig;
        // Targets the folder listed now, whose id must parse as a long; the group flag is stored
        // as 1 or 0.
        UploadItem uploadItem = new UploadItem(apiConfig.userid, apiConfig.deviceId, path, name, size, uptype,
                Long.parseLong(browseFolderModel.getBrowseFolderId()), "", 0, browseFolderModel.isGroupAware() ? 1 : 0);
        if (uptype == UPTYPE_DEVICE_FILE) {
            // The queue keeps a picked file's address and name in Base64.
            uploadItem.path = Base64.encodeToBase64String(path);
            uploadItem.uploadFileName = Base64.encodeToBase64String(name);
        }
        // The item is inserted before the upload task starts, so the task finds it in the queue.
        UploadQueueHelper.insertUploadItem(context.getApplicationContext(), uploadItem);
        AWSUploader.startUploadTask(context, true);
        Toast.makeText(context, R.string.msg_create_file_add_to_uploadq, Toast.LENGTH_LONG).show();
    }
}
