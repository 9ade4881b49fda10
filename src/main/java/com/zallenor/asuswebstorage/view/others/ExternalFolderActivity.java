/*
 * Lets the user browse the device's external storage folder by folder, either to tick local files
 * for upload to a cloud folder or to choose a local folder as a download target. The intent extra
 * "type" picks the mode, and getSendData copies the remaining extras into fields before the views
 * are built and the root listing is loaded. Every move between folders goes through
 * getStorageItemList, which records nowBrowsePath and starts BrowseExternalStorageItemTask; the
 * task's result comes back in taskSuccess, which refreshes the one shared adapter. The confirm
 * button runs selectFolderCompleteFunction. In download mode it routes a single file through a
 * rename dialog, a single folder through FolderDownloadProcessTask, and a multi-selection through
 * MultiDownloadHandler; in upload mode it copies the ticked files into the cache and queues them
 * with AWSUploader.
 */
package com.zallenor.asuswebstorage.view.others;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.AddDownloadTask;
import com.zallenor.asuswebstorage.ansytask.BrowseExternalStorageItemTask;
import com.zallenor.asuswebstorage.ansytask.FolderDownloadProcessTask;
import com.zallenor.asuswebstorage.handler.MultiDownloadHandler;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.model.ExternalStorageModel;
import com.zallenor.asuswebstorage.model.MultiDWModel;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.common.BaseToolbarActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;
import com.zallenor.asuswebstorage.view.viewadapter.ExternalStorageAdapter;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

import org.apache.commons.io.FileUtils;

public class ExternalFolderActivity extends BaseToolbarActivity implements AsyncTaskListener, ExternalStorageAdapter.ClickListener {
    public static final String TAG = "ExternalFolderActivity";
    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_DOWNLOAD = 1;
    /**
     * This is the root of browsing: pressing back while at this path closes the screen instead of
     * going up.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private int type;
    /**
     * Holds the folder currently shown. It is set before each listing task starts, and it is used
     * as the download destination and for the toolbar title.
     */
    private String nowBrowsePath;
    private List<ExternalStorageModel> storageDetail;
    private ExternalStorageAdapter adapter = null;
    private RecyclerView rvItemList;
    private Button btnConfirm, btnCancel;
    /**
     * Holds the paths of the ticked files in upload mode; onItemClick adds and removes entries as
     * the check icon toggles.
     */
    private List<String> selectItemPath;
    private long uploadFolder;
    private BrowseExternalStorageItemTask task;
    private int isGroupware;

    private ApiConfig apiConfig;
    /**
     * Stays 0 unless a single-item download passes "fi.area"; it is copied into every download
     * item and model.
     */
    private int area = 0;
    /**
     * Holds the path of a local copy of the file being downloaded. When it exists, the rename
     * dialog copies it instead of queuing a network download.
     */
    private String offlineFile;
    private FsInfo fsInfo;
    private boolean isAllDownload;
    /**
     * These two arrays are filled only for "all_download" requests and are handed together to
     * MultiDownloadHandler.
     */
    private FsInfo[] fileInfoArray;
    private FsInfo[] folderInfoArray;

    private ToolbarNavigationClickListener toolbarNavigationClickListener = this::onBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_folder);
        apiConfig = ASUSWebstorage.getApiCfg("0");
        // getSendData may call finish(), but that only schedules closing, so the rest of onCreate
        // still builds the views and loads the root listing.
        getSendData();
        initContentView();
        getStorageItemList(externalStoragePath);
    }

    @Override
    public void onBackPressed() {
        // Back moves up one level. For example, browsing "<root>/Download" reloads "<root>", and
        // back at the root closes the activity.
        if (nowBrowsePath.equals(externalStoragePath)) {
            finish();
        } else {
            String parentPath = new File(nowBrowsePath).getParent();
            getStorageItemList(parentPath);
        }
    }

    private void getSendData() {
        Intent intent = getIntent();
        type = intent.getExtras().getInt("type");
        if (type == TYPE_UPLOAD) {
            uploadFolder = getIntent().getExtras().getLong("uploadFolder");
            isGroupware = getIntent().getExtras().getInt("isGroupWare");
        } else {
            offlineFile = intent.getStringExtra("offlineFile");
            isAllDownload = intent.getBooleanExtra("all_download", false);
            if (isAllDownload) {
                // In a multi-download, an empty file id array or any id that is 0 or below closes
                // the screen.
                if (intent.getLongArrayExtra("fi.id") != null && intent.getLongArrayExtra("fi.id") != null) {
                    long[] selectIds = intent.getLongArrayExtra("fi.id");
                    if (selectIds != null) {
                        if (selectIds.length > 0) {
                            for (long id : selectIds) {
                                if (id <= 0) {
                                    finish();
                                    break;
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                    // These extras are parallel arrays, so index i of each one describes the same
                    // file. Each array must have at least as many entries as "fi.display", which
                    // sets the count.
                    String[] selectDisplays = intent.getStringArrayExtra("fi.display");
                    long[] selectIDs = intent.getLongArrayExtra("fi.id");
                    long[] selectSIs = intent.getLongArrayExtra("fi.si");
                    long[] selectFileUploadTime = intent.getLongArrayExtra("fi.fileUploadTime");
                    boolean[] selectIsInfecteds = intent.getBooleanArrayExtra("fi.isinfected");
                    boolean[] selectIsPrivacyRisks = intent.getBooleanArrayExtra("fi.privacyrisk");
                    boolean[] selectIsPrivacySuspects = intent.getBooleanArrayExtra("fi.privacysuspect");
                    fileInfoArray = new FsInfo[selectDisplays.length];
                    for (int i = 0; i < fileInfoArray.length; i++) {
                        fileInfoArray[i] = new FsInfo();
                        fileInfoArray[i].display = selectDisplays[i];
                        fileInfoArray[i].id = Long.toString(selectIDs[i]);
                        fileInfoArray[i].fsize = selectSIs[i];
                        fileInfoArray[i].fileUploadTime = selectFileUploadTime[i];
                        fileInfoArray[i].entryType = FsInfo.EntryType.File;
                        fileInfoArray[i].isinfected = selectIsInfecteds[i];
                        fileInfoArray[i].isprivacyrisk = selectIsPrivacyRisks[i];
                        fileInfoArray[i].isprivacysuspect = selectIsPrivacySuspects[i];
                    }
                }
                // Folder entries are built only when a non-empty "folder.id" array is present;
                // their display and flag arrays are indexed in step with it.
                if (intent.getLongArrayExtra("folder.id") != null && intent.getLongArrayExtra("folder.id").length > 0) {
                    long[] folderIDs = intent.getLongArrayExtra("folder.id");
                    String[] folderDisplays = intent.getStringArrayExtra("folder.display");
                    boolean[] selectIsInfecteds = intent.getBooleanArrayExtra("folder.isinfected");
                    boolean[] selectIsPrivacyRisks = intent.getBooleanArrayExtra("folder.privacyrisk");
                    boolean[] selectIsPrivacySuspects = intent.getBooleanArrayExtra("folder.privacysuspect");
                    folderInfoArray = new FsInfo[folderIDs.length];
                    for (int i = 0; i < folderInfoArray.length; i++) {
                        folderInfoArray[i] = new FsInfo();
                        folderInfoArray[i].id = Long.toString(folderIDs[i]);
                        folderInfoArray[i].display = folderDisplays[i];
                        folderInfoArray[i].isinfected = selectIsInfecteds[i];
                        folderInfoArray[i].isprivacyrisk = selectIsPrivacyRisks[i];
                        folderInfoArray[i].isprivacysuspect = selectIsPrivacySuspects[i];
                        folderInfoArray[i].entryType = FsInfo.EntryType.Folder;
                    }
                }
            } else {
                fsInfo = new FsInfo();
                // A missing id falls back to -999, so a request without "fi.id" closes the screen
                // just like an invalid id.
                long fiId = intent.getLongExtra("fi.id", -999L);
                if (fiId <= 0){
                    finish();
                } else {
                    fsInfo.id = String.valueOf(fiId);
                    fsInfo.display = intent.getStringExtra("fi.display");
                    fsInfo.entryType = FsInfo.EntryType.getType(intent.getIntExtra("fi.entryType", 0));
                    area = intent.getIntExtra("fi.area", 0);
                    // Size and upload time are read only for files; folders keep FsInfo's defaults
                    // for these fields.
                    if (fsInfo.entryType == FsInfo.EntryType.File) {
                        fsInfo.fsize = intent.getLongExtra("fi.size", -1);
                        fsInfo.fileUploadTime = intent.getLongExtra("fi.fileUploadTime", 0);
                    }
                    fsInfo.isinfected = intent.getBooleanExtra("fi.isinfected", false);
                    fsInfo.isprivacyrisk = intent.getBooleanExtra("fi.privacyrisk", false);
                    fsInfo.isprivacysuspect = intent.getBooleanExtra("fi.privacysuspect", false);
                }
            }
        }
    }

    private void initContentView() {
        getSupportActionBar().setTitle(externalStoragePath);
        setToolbarNavigationClickListener(this.toolbarNavigationClickListener);
        selectItemPath = new ArrayList<>();
        rvItemList = findViewById(R.id.rv_item_list);
        rvItemList.setLayoutManager(new LinearLayoutManager(this));
        rvItemList.setHasFixedSize(true);
        btnCancel = findViewById(R.id.btn_select_item_cancel);
        btnConfirm = findViewById(R.id.btn_select_item_complete);
        btnConfirm.setOnClickListener(view -> selectFolderCompleteFunction());
        btnCancel.setOnClickListener(view -> finish());
    }

    private void getStorageItemList(String path) {
        nowBrowsePath = path;
        // This activity is registered as the listener, so the listing arrives in taskSuccess.
        // Failures reach taskFail, which does nothing.
        task = new BrowseExternalStorageItemTask(this, path, true);
        task.setAsyncTaskInterface(this);
        task.execute(null, null);
    }

    private void selectFolderCompleteFunction() {
        if (type == TYPE_DOWNLOAD) {
            // The chosen path is remembered as the last download path even when the folder turns
            // out not to be writable.
            ASUSWebstorage.lastDownloadPath = nowBrowsePath;
            // Downloads go ahead only if the current folder is writable; otherwise a message is
            // shown and the screen stays open.
            if (new File(nowBrowsePath).canWrite()) {
                if (isAllDownload) {
                    doMultiSelectDownload();
                } else {
                    if (fsInfo.entryType == FsInfo.EntryType.File) {
                        DownloadItem di = new DownloadItem();
                        di.fileid = Long.parseLong(fsInfo.id);
                        di.userid = apiConfig.userid;
                        di.homeid = apiConfig.deviceId;
                        di.filename = fsInfo.display;
                        di.size = fsInfo.fsize;
                        di.fileuploadtime = fsInfo.fileUploadTime;
                        di.areaid = this.area;

                        // When several flags are set, the last assignment wins, so privacy suspect
                        // overrides privacy risk, which overrides infected.
                        if (fsInfo.isinfected) {
                            di.status = DownloadItem.ISINFECTED;
                        }
                        if (fsInfo.isprivacyrisk) {
                            di.status = DownloadItem.PRIVACY_RISK;
                        }
                        if (fsInfo.isprivacysuspect) {
                            di.status = DownloadItem.PRIVACY_SUSPECT;
                        }
                        showDownloadRenameDialog(this, nowBrowsePath, di, apiConfig.userid);
                    } else if (fsInfo.entryType == FsInfo.EntryType.Folder) {
                        // The single folder is wrapped in a one-element array for
                        // FolderDownloadProcessTask. The screen closes once the task has produced
                        // the download list.
                        FsInfo fsInfo_ary[] = new FsInfo[1];
                        fsInfo_ary[0] = this.fsInfo;
                        new FolderDownloadProcessTask(this, area, apiConfig, fsInfo_ary, nowBrowsePath) {
                            @Override
                            protected void onGetAllDownloadList(List<DownloadItem> dlList) {
                                super.onGetAllDownloadList(dlList);
                                ExternalFolderActivity.this.finish();
                            }
                        }.execute(null, null);
                    }
                }
            } else {
                AlertDialogComponent.showMessage(this, null, getString(R.string.dialogue_download_to_readonly),
                        getString(R.string.app_continue), null);
            }
        } else if (type == TYPE_UPLOAD) {
            List<UploadItem> uItemList = new ArrayList<>();
            int count = 0;
            File tmpFile;
            // Each selected file is first copied into the cache directory and the copy is
            // uploaded, then deleted (delete-after-upload); files that fail to copy are skipped.
            for (int i=0;i < selectItemPath.size();i++) {
                // Each stored path is parsed as a Uri here and turned back into a file path in
                // createUploadFileCache.
                Uri tempUri = Uri.parse(selectItemPath.get(i));
                if (tempUri != null) {
                    tmpFile = createUploadFileCache(tempUri);
                    if (tmpFile != null) {
                        // The uploaded copy keeps the original file name, passed Base64-encoded,
                        // and targets uploadFolder with the groupware value from the intent.
                        uItemList.add(new UploadItem(apiConfig.userid, apiConfig.deviceId, tmpFile.getAbsolutePath(), Base64.encodeToBase64String(tmpFile.getName()), tmpFile.length(), 3, uploadFolder, "", 1, isGroupware));
                        count++;
                    }
                }
            }
            // If not one file could be copied, a failure toast is shown instead; in both cases the
            // screen closes.
            if (count > 0 && uItemList.size() > 0) {
                AWSUploader.addUploadItemList(this, uItemList);
                AWSUploader.startUploadTask(this, true);
            } else {
                Toast.makeText(this, getString(R.string.fail_msg), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    /**
     * Copies the file into the app's cache directory under the same name and returns that copy.
     * Any exception is printed and turns into a null result, which the caller skips.
     */
    private File createUploadFileCache(Uri fileUri){
        File tempFile = new File(fileUri.toString());
        try {
            FileInputStream fis = new FileInputStream(tempFile);
            File destTempFile = new File(StorageUtility.getCacheDir(this), tempFile.getName());
            FileUtils.copyInputStreamToFile(fis, destTempFile);
            return destTempFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Packs the area, both FsInfo arrays and the current folder into one model; the handler's
     * success action also closes this screen.
     */
    private void doMultiSelectDownload() {
        MultiDWModel dwModel = new MultiDWModel();
        dwModel.area = this.area;
        dwModel.fileInfos = this.fileInfoArray;
        dwModel.folderInfos = this.folderInfoArray;
        dwModel.path = this.nowBrowsePath;

        MultiDownloadHandler handler = new MultiDownloadHandler(this, apiConfig, dwModel){
            @Override
            protected void successAction() {
                super.successAction();
                ExternalFolderActivity.this.finish();
            }
        };
        handler.action();
    }


    /**
     * The varargs createdName carries back a name that was rejected, so the reopened dialog shows
     * the user's text instead of the original file name.
     */
    private void showDownloadRenameDialog(final Context ctx, final String currentPath, final DownloadItem di, final String userid, String... createdName) {
        final EditText editName = new EditText(ctx);
        editName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (createdName != null && createdName.length > 0) {
            editName.setText(createdName[0]);
        } else {
            editName.setText(di.filename);
        }
        editName.setSelectAllOnFocus(true);

        final MaterialDialogComponent materialDialogComponent = new MaterialDialogComponent(ctx);
        materialDialogComponent.showView(editName, ctx.getString(R.string.long_click_rename), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialogComponent.dismiss();
                final String createdNewName = editName.getEditableText().toString().trim();
                // The name is accepted only when chkName returns 0. A result of 1 shows the
                // keyword message and any other value shows the second message; either alert
                // reopens this dialog with the typed text.
                int chkResult = ASUSWebstorage.chkName(createdNewName);
                if (chkResult != 0) {
                    AlertDialogComponent.showMessage(ctx, null,
                            ctx.getString(chkResult == 1 ? R.string.please_enter_correct_keyword : R.string.cloud_status_213),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDownloadRenameDialog(ctx, currentPath, di, userid, createdNewName);
                                }
                            });
                } else {
                    // When a local copy exists, it is copied straight into the chosen folder under
                    // the new name and the download interface is told to open it. Otherwise, or
                    // with no offline path, an AddDownloadTask is queued.
                    if (offlineFile != null && offlineFile.length() > 0) {
                        File offlineF = new File(offlineFile);
                        if (offlineF.exists()) {
                            File dest = new File(currentPath, createdNewName);
                            try {
                                com.zallenor.utils.FileUtils.copyFile(offlineF, dest);
                                if (ASUSWebstorage.downloadInterface != null) {
                                    ASUSWebstorage.downloadInterface.notifyfileopen(dest.getAbsolutePath());
                                }
                            } catch (IOException e) {
                                Toast.makeText(ctx, ctx.getString(R.string.fail_msg), Toast.LENGTH_LONG).show();
                            } catch (RemoteException rEx) {
                            } finally {
                                // The screen closes whether the copy and the open notification
                                // succeeded or failed; a failed copy is told in a toast.
                                finish();
                            }
                        } else {
                            new AddDownloadTask(ctx, currentPath, di, apiConfig.userid, createdNewName).execute(null, null);
                        }
                    } else {
                        new AddDownloadTask(ctx, currentPath, di, apiConfig.userid, createdNewName).execute(null, null);
                    }

                }
            }
        });
        materialDialogComponent.show();
    }

    @Override
    public void taskSuccess(Object tag, Object result) {
        // The browse task's result is expected to be a List<ExternalStorageModel>; onItemClick
        // indexes this same list.
        storageDetail = (List<ExternalStorageModel>) result;
        getSupportActionBar().setTitle(new File(nowBrowsePath).getName());
        // The adapter is created on the first listing only; later listings swap its data and
        // redraw, so the click listener is registered once.
        if (adapter == null) {
            adapter = new ExternalStorageAdapter(this, storageDetail, this.type);
            rvItemList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setStorageDetail(storageDetail);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void taskFail(Object tag) {

    }
    @Override
    public void taskOtherProblem(Object tag, Object result) {

    }

    @Override
    public void onItemClick(int position, View v, ExternalStorageAdapter.ViewHolder holder) {
        // The position is resolved against storageDetail, which must be the list the adapter
        // currently shows.
        ExternalStorageModel model = storageDetail.get(position);
        if (type == TYPE_UPLOAD && !model.isFolder()) {
            // The check state is held in the icon's tag as a drawable id, with btn_check_up
            // meaning unticked. Each click flips both the tag and the path list together.
            if (((int) holder.ivCheck.getTag()) == R.drawable.btn_check_up) {
                selectItemPath.add(model.getItemPath());
                holder.ivCheck.setImageResource(R.drawable.btn_check_down);
                holder.ivCheck.setTag(R.drawable.btn_check_down);
            } else {
                selectItemPath.remove(model.getItemPath());
                holder.ivCheck.setImageResource(R.drawable.btn_check_up);
                holder.ivCheck.setTag(R.drawable.btn_check_up);
            }
        } else {
            // Every other click, on any folder or on any item in download mode, loads that item's
            // path as the new listing.
            getStorageItemList(model.getItemPath());
        }
    }
}
