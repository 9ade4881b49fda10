/*
 * Shows the version history of a single cloud file and lets the user preview or download a chosen
 * version. On creation it reads the file's data, area and creation time from the launching intent,
 * picks the API configuration for that area, and runs GetFileHistoryListTask, whose callbacks on
 * this activity fill the list. Tapping a row opens a bottom sheet whose download and open actions
 * first request storage permission, while the row's view click opens that version straight away. A
 * download completes in onActivityResult, which reads the file saved in tmpDownloadFs and queues
 * it through AddDownloadTask.
 */
package com.zallenor.asuswebstorage.view.navigate;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.AddDownloadTask;
import com.zallenor.asuswebstorage.ansytask.DownloadAndOpenTask2;
import com.zallenor.asuswebstorage.ansytask.GetFileHistoryListTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.model.IconContextMenuItem;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;
import com.zallenor.asuswebstorage.utility.PermissionUtil;
import com.zallenor.asuswebstorage.view.common.BaseToolbarActivity;
import com.zallenor.asuswebstorage.view.common.PDFPreviewActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.FsMenuBottomSheet;
import com.zallenor.asuswebstorage.view.component.FsMenuComponent;
import com.zallenor.asuswebstorage.view.component.SnackBarComponent;
import com.zallenor.asuswebstorage.view.present.FilePreviewActivity;
import com.zallenor.asuswebstorage.view.viewadapter.FileHistoryViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetFileHistoryResponse;
import net.obmevia.aws.api.entity.HistoryFileInfo;

public class FileHistoryActivity extends BaseToolbarActivity implements AsyncTaskListener{
    private static final String TAG = FileHistoryActivity.class.getSimpleName();
    private ApiConfig apiConfig;
    /**
     * fsInfo is the file passed in the intent extras; tmpDownloadFs keeps the file last handed to
     * a download, so onActivityResult can build the queue record when the download request
     * returns.
     */
    private FsInfo fsInfo, tmpDownloadFs;
    /**
     * Set only when the history task reports 219; openItem then passes version 0 to
     * DownloadAndOpenTask2 instead of the row's version.
     */
    private boolean versionExpired = false;
    /**
     * Held in a field so onRequestPermissionsResult can hand the system's answer back to the
     * request that checkPermissionFunction started; it stays null until the first download or open
     * from the menu.
     */
    private PermissionUtil permissionUtil = null;
    private RecyclerView rvFileHistoryList;
    private GetFileHistoryListTask getFileHistoryListTask;
    private FileHistoryViewAdapter fileHistoryViewAdapter;
    private TextView tvFileHistoryOwner;
    private DownloadAndOpenTask2 downloadAndOpenTask;
    /**
     * Area id from the intent, 0 when absent; it selects the API configuration and is passed on to
     * DownloadAndOpenTask2.
     */
    private int area = 0;
    /**
     * Creation time of the current version as a string of epoch milliseconds; both taskSuccess and
     * taskOtherProblem parse it as a long, so a non-numeric value throws there.
     */
    private String fileCreateTime;

    private ToolbarNavigationClickListener toolbarNavigationClickListener = () -> {
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList reads apiConfig and fsInfo, so initContentView must run first.
        initContentView();
        initList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result that arrives before any menu action has created a request is not forwarded.
        if (permissionUtil != null){
            permissionUtil.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initContentView(){
        setContentView(R.layout.activity_file_history);
        getSupportActionBar().setTitle(R.string.pagetitle_versions);
        setToolbarNavigationClickListener(toolbarNavigationClickListener);
        // A configuration is fetched here and replaced below once the intent's area is known;
        // without extras area stays 0 and the same one is fetched again.
        apiConfig = ASUSWebstorage.getApiCfg("0");
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null) {
            fsInfo = new FsInfo(getIntent().getExtras());
            area = intent.getIntExtra("area", 0);
            fileCreateTime = intent.getStringExtra("createTime");
        }
        apiConfig = ASUSWebstorage.getApiCfg(String.valueOf(area));
        tvFileHistoryOwner = findViewById(R.id.tv_file_history_owner);
    }

    private void initList(){
        rvFileHistoryList = findViewById(R.id.rv_file_history);
        DividerListItemDecoration itemDecorator = new DividerListItemDecoration(FileHistoryActivity.this, DividerItemDecoration.VERTICAL);
        if (rvFileHistoryList.getItemDecorationCount() > 0){
            for (int i = 0; i < rvFileHistoryList.getItemDecorationCount(); i++){
                rvFileHistoryList.removeItemDecorationAt(i);
            }
        }
        rvFileHistoryList.addItemDecoration(itemDecorator);
        rvFileHistoryList.setLayoutManager(new LinearLayoutManager(this));
        // A history request that is still running is cancelled before a new one is started.
        if (getFileHistoryListTask != null && !getFileHistoryListTask.isCancelled()){
            getFileHistoryListTask.cancel(true);
        }
        // This activity is both context and listener, so the outcome arrives in taskSuccess,
        // taskFail or taskOtherProblem.
        getFileHistoryListTask = new GetFileHistoryListTask(this, apiConfig, fsInfo.id, this);
        getFileHistoryListTask.execute(null, (Void[]) null);
    }

    @Override
    public void taskSuccess(Object task, Object result) {
        // Tasks are told apart by comparing the task argument with the task class's TAG.
        if (task.equals(GetFileHistoryListTask.TAG)){
            GetFileHistoryResponse response = (GetFileHistoryResponse) result;
            List<HistoryFileInfo> fileHistoryList = response.getFilehistory();
            // The current version is not taken from the response; it is built from the intent's
            // file data and inserted at index 0 so it heads the list.
            HistoryFileInfo tmpHistoryFileInfo = new HistoryFileInfo();
            // fsInfo.version must parse as an int, or this throws NumberFormatException.
            tmpHistoryFileInfo.setVersion(Integer.parseInt(fsInfo.version));
            tmpHistoryFileInfo.setContributor(fsInfo.contributor);
            tmpHistoryFileInfo.setContributorNickname(fsInfo.contributorNickname);
            // createTime is read as epoch milliseconds and formatted in the device's default time
            // zone, so a value of 1000 shows one second past midnight on 1 January 1970 UTC,
            // shifted by the local offset.
            tmpHistoryFileInfo.setCreatedtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(fileCreateTime))));
            tmpHistoryFileInfo.setPrivacyRisk(fsInfo.isprivacyrisk);
            tmpHistoryFileInfo.setPrivacySuspect(fsInfo.isprivacysuspect);
            tmpHistoryFileInfo.setSize(fsInfo.fsize);
            fileHistoryList.add(0, tmpHistoryFileInfo);
            // The owner label falls back in order: response nickname, response owner, then the
            // owner on the intent's file; a null or empty value moves on to the next, so nickname
            // "" with owner "user1" shows "user1".
            String displayName = "";
            if (response.getOwnerNickname() != null && !response.getOwnerNickname().equals("")){
                displayName = response.getOwnerNickname();
            }else{
                if (response.getOwner() != null && !response.getOwner().equals("")){
                    displayName = response.getOwner();
                }else{
                    displayName = fsInfo.owner;
                }
            }
            tvFileHistoryOwner.setText(String.format("%s %s", getString(R.string.sharing_list_display_owner), displayName));

            // The adapter and its two click listeners are created on the first result only; later
            // results swap its list and redraw all rows.
            if (fileHistoryViewAdapter == null){
                fileHistoryViewAdapter = new FileHistoryViewAdapter(this, fsInfo.display, fileHistoryList);
                rvFileHistoryList.setAdapter(fileHistoryViewAdapter);
                fileHistoryViewAdapter.setOnItemClickListener(clickListener);
                fileHistoryViewAdapter.setOnViewClickListener(viewClickListener);
            }else{
                fileHistoryViewAdapter.setFileHistoryList(fileHistoryList);
                fileHistoryViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void taskFail(Object task) {
        // Every failed task shows the same server-error dialog.
        AlertDialogComponent.showMessage(this, getString(R.string.dialog_svr_err), getString(R.string.dialog_na_server_fail), getString(R.string.Btn_confirm), null);
    }

    @Override
    public void taskOtherProblem(Object task, Object info) {
        // Only the code "219" is turned into a list: a single entry numbered version 1, built from
        // the intent's file data, and versionExpired is set; any other code, or null, shows the
        // server-error dialog.
        if (info != null && info.toString().equals("219")){
            versionExpired = true;
            List<HistoryFileInfo> fileHistoryList = new ArrayList<>();
            HistoryFileInfo historyFileInfo = new HistoryFileInfo();
            historyFileInfo.setVersion(1);
            // Here too createTime is read as milliseconds since the epoch.
            historyFileInfo.setCreatedtime(DateUtility.LongTimeConvertToDateString(DateUtility.DATE_AND_TIME_DASH, Long.valueOf(fileCreateTime)));
            historyFileInfo.setContributor(fsInfo.contributor);
            historyFileInfo.setSize(fsInfo.fsize);
            fileHistoryList.add(historyFileInfo);
            // Same reuse as in taskSuccess: the adapter is created once, later lists replace its
            // data.
            if (fileHistoryViewAdapter == null){
                fileHistoryViewAdapter = new FileHistoryViewAdapter(this, fsInfo.display, fileHistoryList);
                rvFileHistoryList.setAdapter(fileHistoryViewAdapter);
                fileHistoryViewAdapter.setOnItemClickListener(clickListener);
                fileHistoryViewAdapter.setOnViewClickListener(viewClickListener);
            }else{
                fileHistoryViewAdapter.setFileHistoryList(fileHistoryList);
                fileHistoryViewAdapter.notifyDataSetChanged();
            }
        }else{
            AlertDialogComponent.showMessage(this, getString(R.string.dialog_svr_err), getString(R.string.dialog_na_server_fail), getString(R.string.Btn_confirm), null);
        }
    }

    /**
     * A row tap opens the action sheet for that row's position.
     */
    private FileHistoryViewAdapter.OnItemClickListener clickListener = (view, position) -> {
        createBottomSheetFunction(position);
    };

    /**
     * The view click skips both the action sheet and the permission request and opens the entry at
     * once.
     */
    private FileHistoryViewAdapter.OnViewClickListener viewClickListener = fileHistoryInfo -> {
        openItem(fileHistoryInfo);
    };

    private void createBottomSheetFunction(final int position){
        // Names and icons come from two resource arrays read by the same index; an index with no
        // icon yields -1, matches neither branch and is dropped.
        String[] itemMenu = getResources().getStringArray(R.array.file_item_menu);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.file_item_menu_icon);
        List<IconContextMenuItem> menuList = new ArrayList<>();
        for (int i=0;i < itemMenu.length;i++){
            IconContextMenuItem menuItem = new IconContextMenuItem(this, itemMenu[i], typedArray.getResourceId(i, -1), i);
            int menuId = typedArray.getResourceId(i, -1);
            // Only two kinds of item survive the filter: the download-operating entry, when
            // enableDownloadAndOpen is 1, and the preview entry; each keeps its array index as its
            // id.
            if (menuId == R.drawable.icon_menu_download_operating){
                if (apiConfig != null && apiConfig.enableDownloadAndOpen == 1){
                    menuList.add(menuItem);
                }
            }else if (menuId == R.drawable.icon_menu_preview){
                menuList.add(menuItem);
            }
        }
        // The TypedArray is recycled once all icons have been read.
        typedArray.recycle();
        FsMenuBottomSheet fsMenuComponent = new FsMenuBottomSheet(this);
        fsMenuComponent.setFsInfo(fsInfo);
        fsMenuComponent.setMenuList(menuList);
        // Only download and open act: each passes a type code, 0 for download and 1 for open, with
        // the tapped position to checkPermissionFunction; the other callbacks do nothing.
        fsMenuComponent.setOnItemClickListener(new FsMenuComponent.OnMenuItemClickListener() {
            @Override
            public void onShare(FsInfo fsInfo) {

            }

            @Override
            public void onDownloadClick(FsInfo fsInfo) {
                checkPermissionFunction(0, position);
            }

            @Override
            public void onMoveClick(FsInfo fsInfo) {

            }

            @Override
            public void onOfflineClick(FsInfo fsInfo) {

            }

            @Override
            public void onStarClick(FsInfo fsInfo) {

            }

            @Override
            public void onRenameClick(FsInfo fsInfo) {

            }

            @Override
            public void onCopyClick(FsInfo fsInfo) {

            }

            @Override
            public void onDeleteClick(FsInfo fsInfo) {

            }

            @Override
            public void onOpenClick(FsInfo fsInfo) {
                checkPermissionFunction(1, position);
            }

            @Override
            public void onOfficeOpenClick(FsInfo fsInfo) {

            }

            @Override
            public void onVersionClick(FsInfo fsInfo) {

            }

            @Override
            public void onMessageClick(FsInfo fsInfo) {

            }

            @Override
            public void onCopyShareLink(FsInfo fsInfo) {

            }

            @Override
            public void onCreateDoc(FsInfo fsInfo) {

            }

            @Override
            public void onCreateSheet(FsInfo fsInfo) {

            }

            @Override
            public void onCreatePPT(FsInfo fsInfo) {

            }

            @Override
            public void onCreateFolder(FsInfo fsInfo) {

            }

            @Override
            public void onUploadFile(FsInfo fsInfo) {

            }

            @Override
            public void onUploadVideo(FsInfo fsInfo) {

            }

            @Override
            public void onUploadAudio(FsInfo fsInfo) {

            }

            @Override
            public void onUploadPicture(FsInfo fsInfo) {

            }

            @Override
            public void onUploadNote(FsInfo fsInfo) {

            }

            @Override
            public void onRejectShareClick(FsInfo fsInfo) {

            }
        });
        fsMenuComponent.showListBottomSheet();
    }

    private void checkPermissionFunction(final int type, final int position){
        // The entry is captured before the request, so the callback acts on the tapped version
        // even if the adapter's list is replaced meanwhile.
        final HistoryFileInfo fileHistoryInfo = fileHistoryViewAdapter.getFileHistoryList().get(position);
        // Write and read storage are requested together; requestSuccess then branches on type to
        // download or open.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionUtil = new PermissionUtil(this, permissions, new PermissionUtil.RequestListener() {
            @Override
            public void requestSuccess() {
                if (type == 0) {
                    downloadItem(fileHistoryInfo);
                } else {
                    openItem(fileHistoryInfo);
                }
            }

            @Override
            public void requestFail(String[] permissionStr) {
                // On denial a snackbar offers a button that opens the system settings, where
                // storage access can be granted.
                SnackBarComponent.showSnackBar(FileHistoryActivity.this, findViewById(R.id.base_layout_main_block), R.string.storage_access_required_download, R.string.tab_seeting_butt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoPageUtil.goSystemSetting(FileHistoryActivity.this);
                    }
                });
            }
        });
        permissionUtil.requestPermissions();
    }

    private void downloadItem(HistoryFileInfo fileHistoryInfo){
        // Blocked only when the entry is flagged as risk or suspect and both
        // enablePrivacyRiskAlarm and blockPrivacyRiskDownload equal 1; the message uses the risk
        // text when isPrivacyRisk is true, otherwise the suspect text.
        if ((fileHistoryInfo.isPrivacyRisk() || fileHistoryInfo.isPrivacySuspect()) && apiConfig.enablePrivacyRiskAlarm == 1 && apiConfig.blockPrivacyRiskDownload == 1){
            AlertDialogComponent.showMessage(this, getString(R.string.file_long_click_download_to), getString(fileHistoryInfo.isPrivacyRisk()?R.string.omniprotect_a_sensitive_nodownload:R.string.omniprotect_a_doubts_nodownload), getString(R.string.Btn_confirm), null);
        }else {
            // resultFs is the same object as fsInfo, so the size and version written here stay on
            // fsInfo for every later action in this activity.
            FsInfo resultFs = fsInfo;
            resultFs.fsize = fileHistoryInfo.getSize();
            resultFs.version = String.valueOf(fileHistoryInfo.getVersion());
            // Saved so onActivityResult can build the download record from this file.
            tmpDownloadFs = resultFs;
            BrowseActivityUtility.downloadFile(FileHistoryActivity.this, resultFs);
        }
    }

    private void openItem(HistoryFileInfo fileHistoryInfo){
        if ((fileHistoryInfo.isPrivacyRisk() || fileHistoryInfo.isPrivacySuspect()) && apiConfig.enablePrivacyRiskAlarm == 1 && apiConfig.blockPrivacyRiskDownload == 1){
            AlertDialogComponent.showMessage(this, getString(R.string.file_long_click_open), getString(fileHistoryInfo.isPrivacyRisk()?R.string.omniprotect_a_sensitive_nodownload:R.string.omniprotect_a_doubts_nodownload), getString(R.string.Btn_confirm), null);
        }else {
            // The preview path is chosen from the file's display name, the same for every version.
            ItemFormatUtility.FileTypeModel fileTypeModel = ItemFormatUtility.canConvertFormatFunction(fsInfo.display);
            if (fileTypeModel == ItemFormatUtility.FileTypeModel.DOCUMENT){
                // Documents open in the PDF preview with the full file bundle plus the chosen
                // version number under "version".
                Intent intent = new Intent(this, PDFPreviewActivity.class);
                intent.putExtras(fsInfo.putIntoBundle(null));
                intent.putExtra("version", fileHistoryInfo.getVersion());
                startActivity(intent);
            }else if (fileTypeModel == ItemFormatUtility.FileTypeModel.IMAGE){
                // As in downloadItem this changes fsInfo itself; the image preview reads a
                // one-item play list from the application object, starting at index 0 in area 0,
                // and is opened read-only.
                FsInfo resultFs = fsInfo;
                resultFs.version = String.valueOf(fileHistoryInfo.getVersion());
                List<FsInfo> imgList = new ArrayList<>();
                imgList.add(resultFs);
                ((ASUSWebstorage)getApplicationContext()).playList = imgList;
                ((ASUSWebstorage)getApplicationContext()).playIdx = 0;
                ((ASUSWebstorage)getApplicationContext()).playArea = 0;
                Intent i = new Intent(this, FilePreviewActivity.class);
                i.putExtra("isOnlyRead", true);
                startActivity(i);
            }else {
                // Any earlier download-and-open task is cancelled first; the new one gets the
                // row's version, for example 3, or 0 when versionExpired is set.
                if (downloadAndOpenTask != null && !downloadAndOpenTask.isCancelled()){
                    downloadAndOpenTask.cancel(true);
                }
                downloadAndOpenTask = new DownloadAndOpenTask2(this, area, apiConfig, Long.parseLong(fsInfo.id), fsInfo.display, fileHistoryInfo.getSize(), fileHistoryInfo.getCreatedtime().getTime(), versionExpired ?0:fileHistoryInfo.getVersion());
                downloadAndOpenTask.execute(null, (Void[]) null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_DOWNLOAD_DOCUMENT is handled; its data is read as
        // the target URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == BrowseActivityUtility.REQUEST_DOWNLOAD_DOCUMENT) {
                Uri uri = data.getData();
                DownloadItem downloadItem = new DownloadItem();
                // Every field comes from tmpDownloadFs, so downloadItem must have run before this
                // result arrives; its version string must parse as an int.
                downloadItem.fileid = Long.parseLong(tmpDownloadFs.id);
                downloadItem.userid = apiConfig.userid;
                downloadItem.homeid = apiConfig.deviceId;
                downloadItem.filename = tmpDownloadFs.display;
                downloadItem.size = tmpDownloadFs.fsize;
                downloadItem.fileuploadtime = tmpDownloadFs.fileUploadTime;
                downloadItem.areaid = 0;
                String uriString = uri.toString();
                AddDownloadTask task = null;
                downloadItem.version = Integer.parseInt(tmpDownloadFs.version);
                // The three flags are checked in order and each overwrites status, so the last
                // true one wins: a file flagged both as risk and as infected is queued as
                // ISINFECTED.
                if(tmpDownloadFs.isprivacyrisk)
                    downloadItem.status = DownloadItem.PRIVACY_RISK;
                if(tmpDownloadFs.isprivacysuspect)
                    downloadItem.status = DownloadItem.PRIVACY_SUSPECT;
                if(tmpDownloadFs.isinfected)
                    downloadItem.status = DownloadItem.ISINFECTED;
                // downloadType is a static field on DownloadService, set before the task is
                // queued.
                DownloadService.downloadType = 1;
                // The record and the target URI string go to AddDownloadTask, which runs in the
                // background.
                task = new AddDownloadTask(this, uriString, downloadItem, apiConfig.userid, downloadItem.filename);
                task.execute(null, (Void[]) null);
            }
        }
    }
}
