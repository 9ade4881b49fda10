/*
 * An activity that lets the user choose a destination folder for a copy, a move, an upload
 * location or a home-screen widget, and hands the choice back to the caller as its activity
 * result. onCreate reads the operation from the intent and builds the views. It then opens
 * MySyncFolder straight away. The root buttons, back navigation, folder taps and folder creation
 * all end in an asynchronous AWSBrowseFolderHelper browse. The browse reports back through
 * browseReturnListener, and successBrowseDisplay then filters the items and redraws the title and
 * list. browseItemModel, status and the two depth counters hold the shared navigation state, and
 * confirmFunction packs the current folder into the result.
 */
package com.zallenor.asuswebstorage.view.navigate;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.LoginTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.BrowseFolderModel;
import com.zallenor.asuswebstorage.model.InputFileNameDialog;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.ScreenUtilily;
import com.zallenor.asuswebstorage.view.AWSBrowseFolderHelper;
import com.zallenor.asuswebstorage.view.common.BaseToolbarActivity;
import com.zallenor.asuswebstorage.view.viewadapter.TargetFolderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * browseItemModel is always the folder now on screen. status is the root area the user is in, and
 * the two counters are the depth below the collaboration and project-space root lists. Back
 * navigation, folder creation, the menu and confirmation all read this state, so any path that
 * changes one of them must keep the others in step.
 */
public class TargetFolderSelectActivity extends BaseToolbarActivity {

    // select network or project folder
    public static final int SELECT_MYSYNCFOLDER = 1;
    public static final int SELECT_MYCOLLECTION = 2;
    public static final int SELECT_COLLABORATION = 3;
    /**
     * SELECT_CREATE_FOLDER and SELECT_BACK are only passed as actions to showTargetFolderContent.
     * status only ever holds the four root values that the go methods assign.
     */
    public static final int SELECT_CREATE_FOLDER = 4;
    public static final int SELECT_BACK = 5;
    public static final int SELECT_PROJECT_SPACE = 6;
    //active operation define
    public static final int OPERATION_MOVE = 900;
    /**
     * These values come from the "operation" intent extra. They choose the toolbar title, which
     * root buttons are hidden, and what confirmFunction puts into the result.
     */
    public static final int OPERATION_COPY = 901;
    public static final int OPERATION_SHARE = 902;
    public static final int OPERATION_WIDGET = 903;
    public static final int OPERATION_WIDGET_NOT_LOGIN = 904;
    //variable
    private View emptyView;
    /**
     * While this root chooser is visible, the menu offers close instead of create-folder, and back
     * finishes the activity instead of walking up.
     */
    private LinearLayout selectFolderArea;
    private LinearLayout selectFolderBtnArea;
    public BrowseFolderModel browseItemModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AccSetting accSetting;
    private RecyclerView targetFolderRecyclerView;
    private TargetFolderViewAdapter viewAdapter;
    /**
     * Stays -1 only if onCreate leaves for the splash page. Otherwise goMySyncFolder sets it at
     * once.
     */
    private int status = -1;
    //use for move & copy
    private int operation = -1;
    /**
     * Filled only for OPERATION_COPY. In every other operation these lists and providerId stay
     * unset.
     */
    protected ArrayList<String> copyFileIdList;
    protected ArrayList<String> copyFolderIdList;
    protected String providerId;
    protected boolean isGroupAware;
    //sharefile
    private int shareType;
    /**
     * Zero means the collaboration or project-space root list is showing, which is where
     * successBrowseDisplay applies its filter. Entering or creating a folder adds one, and
     * backFunction subtracts one.
     */
    private int collaborationFolderCount;
    private int projectSpaceFolderCount;
    //widget
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds the id from the last folder-created callback. The SELECT_CREATE_FOLDER case reads it
     * to browse the new folder.
     */
    private long folderId = 0;
    //create folder
    private InputFileNameDialog inputFileNameDialog;
    //common use
    private ApiConfig apiConfig;
    /**
     * Set only once showEmptyView has shown an image. Until then onConfigurationChanged has
     * nothing to resize.
     */
    private ImageView emptyImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target_folder);
        refreshToolbar(false);
        // Re-read in renewToken after a login, because the login may refresh the stored config.
        apiConfig = ASUSWebstorage.getApiCfg("0");

        // Without extras, operation stays -1. Then no title is set, only the backup button's
        // visibility is adjusted, and confirmFunction finishes without setting a result.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            operation = bundle.getInt("operation", -1);
            appWidgetId = bundle.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            if (operation == OPERATION_COPY) {
                copyFileIdList = bundle.getStringArrayList("fileIds");
                copyFolderIdList = bundle.getStringArrayList("folderIds");
                providerId = bundle.getString("provide_user_id");
                isGroupAware = bundle.getBoolean("is_group_aware", false);
            }
        }

        // The splash path skips all view setup, so no browse starts and the view fields stay null.
        if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
            GoPageUtil.goSplashPage(this);
        } else {
            accSetting = ASUSWebstorage.getAccSetting(apiConfig.userid);
            collaborationFolderCount = 0;
            projectSpaceFolderCount = 0;
            // Order matters here. The view setup creates the adapter, swipe layout and root
            // chooser that goMySyncFolder uses. switchDisplayTargetFolder needs operation already
            // read from the extras.
            setInitContentView();
            switchDisplayTargetFolder();
            // The activity opens inside MySyncFolder rather than on the root chooser. Back then
            // returns to the chooser.
            goMySyncFolder(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (emptyView != null && emptyImage != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams params = emptyImage.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                emptyImage.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = emptyImage.getLayoutParams();
                // In landscape the empty image is sized to a third of the screen. For example, a
                // 1920 by 1080 screen gives 640 by 360.
                params.width = (ScreenUtilily.getScreenWidth(this) / 3);
                params.height = (ScreenUtilily.getScreenHeight(this) / 3);
                emptyImage.setLayoutParams(params);
            }
        }
    }

    /**
     * For the back key, super is not called and false is returned, so the activity's default back
     * handling is skipped. backFunction alone decides whether to go up, return to the chooser or
     * finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ASUSWebstorage.appWidgetId = -1;
            backFunction();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_target_folder_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The single menu item means different things depending on the title that
        // onPrepareOptionsMenu gave it. The title is compared against the two localized strings.
        if (item.getItemId() == R.id.menu_operation) {
            if (item.getTitle().equals(getString(R.string.dialog_cameraupload_options_turnoff))) {
                finish();
            } else if (item.getTitle().equals(getString(R.string.menu_create_new_folder))) {
                createFolderFunction();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, so changes made to the item for an earlier folder
        // do not carry over.
        menu.clear();
        getMenuInflater().inflate(R.menu.select_target_folder_menu, menu);
        MenuItem operationItem = menu.findItem(R.id.menu_operation);

        // A hidden root chooser means a folder is showing, so the item becomes create-folder. A
        // visible chooser gets the close item.
        if (selectFolderArea.getVisibility() == View.GONE) {
            if (browseItemModel != null && browseItemModel.getBrowseFolderId().isEmpty()) {
                // no folder id to create a folder in: show no menu
                menu.clear();
            } else {
                operationItem.setIcon(R.drawable.icon_add_folder_white);
                operationItem.setTitle(getString(R.string.menu_create_new_folder));
            }
        } else {
            operationItem.setIcon(R.drawable.icon_history_close_white);
            operationItem.setTitle(getString(R.string.dialog_cameraupload_options_turnoff));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every callback stops the refresh spinner. An auth failure also starts a re-login but does
     * not retry the browse. A connection failure leaves the previous list on screen.
     */
    private AWSBrowseFolderHelper.BrowseFolderReturnListener browseReturnListener = new AWSBrowseFolderHelper.BrowseFolderReturnListener() {

        @Override
        public void onSuccess(BrowseFolderModel browseItems) {
            successBrowseDisplay(browseItems);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFail(BrowseFolderModel browseItems, String retMsg) {
            failBrowseDisplay(browseItems, retMsg);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailAuth() {
            renewToken();
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onConnectFail() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onProgress(Integer... values) {
        }
    };

    private TargetFolderViewAdapter.ClickListener recyclerViewItemClickListener = new TargetFolderViewAdapter.ClickListener() {

        @Override
        public void onItemClick(int pos, View iv) {
            // The position indexes the adapter's current list. At root levels this is the filtered
            // list that successBrowseDisplay set.
            FsInfo targetFolderInfo = viewAdapter.getList().get(pos);

            if (targetFolderInfo.entryType == FsInfo.EntryType.File ||
                    targetFolderInfo.entryType == FsInfo.EntryType.BrowseMore) {
                // files and "browse more" entries can't be opened as a target folder
            } else {
                // Each entered folder gets a fresh model starting at page 1, sorted by the
                // account's saved sort settings. It is browsed whole, as the roots and a folder
                // reached by back are, since this list loads no further page.
                browseItemModel = new BrowseFolderModel(apiConfig, targetFolderInfo);
                browseItemModel.setBrowsePaging(false, 1, ASUSWebstorage.fbPageSize);
                browseItemModel.setSort(BrowseFolderModel.SortBy.getType(accSetting.browseSort),
                        BrowseFolderModel.SortDirection.getType(accSetting.browseSortByDesc));

                // The depth counter is raised before the browse result arrives.
                // successBrowseDisplay then sees a non-zero count and skips the root filter for
                // the new folder.
                if (status == SELECT_COLLABORATION) {
                    collaborationFolderCount++;
                    // A collaboration folder whose privilege is the string "44" hides the confirm
                    // buttons, so it cannot be chosen. A null privilege or any other value shows
                    // them.
                    if (targetFolderInfo.privilege != null && targetFolderInfo.privilege.equals("44")) {
                        selectFolderBtnArea.setVisibility(View.GONE);
                    } else {
                        selectFolderBtnArea.setVisibility(View.VISIBLE);
                    }
                } else if (status == SELECT_PROJECT_SPACE) {
                    projectSpaceFolderCount++;
                    selectFolderBtnArea.setVisibility(View.VISIBLE);
                } else {
                    selectFolderBtnArea.setVisibility(View.VISIBLE);
                }

                // The spinner is started through a posted task rather than a direct call. The
                // check avoids posting again while it already spins.
                if (!swipeRefreshLayout.isRefreshing()) {
                    new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(true), 0);
                }
                // The browse runs asynchronously. browseItemModel is replaced again when
                // browseReturnListener delivers the result.
                AWSBrowseFolderHelper.getInstance().browseFolder(TargetFolderSelectActivity.this, browseItemModel, null, false, browseReturnListener);
            }
        }
    };


    private void successBrowseDisplay(BrowseFolderModel browseFolderModel) {
        // The filter runs only for a root list: the collaboration or project-space root at depth
        // 0, MySyncFolder, or the "0" collection root. && binds tighter than ||, so each status
        // test pairs with its own counter. Deeper folders are shown as returned, files included,
        // but taps on files are ignored.
        if (status == SELECT_COLLABORATION && collaborationFolderCount == 0 ||
                status == SELECT_PROJECT_SPACE && projectSpaceFolderCount == 0 ||
                browseFolderModel.getBrowseFolderId().equals(apiConfig.MySyncFolderId) ||
                browseFolderModel.getBrowseFolderId().equals("0"/*my collection root id*/) ) {
            // A null item list becomes an empty list here, so the size check below sees zero.
            List<FsInfo> fsInfos = new ArrayList<>();
            if (browseFolderModel.getFsInfos() != null && browseFolderModel.getFsInfos().size() > 0) {
                for (int i = 0; i < browseFolderModel.getFsInfos().size(); i++) {
                    if (status == SELECT_COLLABORATION) {
                        if (collaborationFolderCount == 0) {
                            // At the collaboration root, shareType 1 keeps items contributed by
                            // the current user and shareType 0 keeps items contributed by others.
                            // For example, with shareType 0 an item whose contributor equals
                            // apiConfig.userid is dropped. Only folders survive in any root case.
                            if (shareType == 1 && browseFolderModel.getFsInfos().get(i).contributor.equals(apiConfig.userid) ||
                                    shareType == 0 && !browseFolderModel.getFsInfos().get(i).contributor.equals(apiConfig.userid)) {
                                if (browseFolderModel.getFsInfos().get(i).entryType == FsInfo.EntryType.Folder) {
                                    fsInfos.add(browseFolderModel.getFsInfos().get(i));
                                }
                            }
                        } else if (browseFolderModel.getFsInfos().get(i).entryType == FsInfo.EntryType.Folder) {
                            fsInfos.add(browseFolderModel.getFsInfos().get(i));
                        }
                    } else {
                        if (browseFolderModel.getFsInfos().get(i).entryType == FsInfo.EntryType.Folder) {
                            fsInfos.add(browseFolderModel.getFsInfos().get(i));
                        }
                    }
                }
            }
            browseFolderModel.setFsInfos(fsInfos);
        }
        // The returned model becomes the current folder, so back, create-folder and confirm all
        // act on it. The menu is rebuilt because the folder id decides whether create-folder is
        // offered.
        browseItemModel = browseFolderModel;
        supportInvalidateOptionsMenu();
        if (status == SELECT_COLLABORATION && collaborationFolderCount == 0) {
            if (shareType == 1) {
                getSupportActionBar().setTitle(getString(R.string.new_slide_menu3));
            } else if (shareType == 0) {
                getSupportActionBar().setTitle(getString(R.string.new_slide_menu2));
            }
        } else if (status == SELECT_MYCOLLECTION && browseFolderModel.getBrowseFolderId().equals("0")) {
            getSupportActionBar().setTitle(getString(R.string.navigate_root_my_collections));
        } else if (browseFolderModel.getBrowseFolderName().equals("MySyncFolder")) {
            getSupportActionBar().setTitle(getString(R.string.navigate_root_my_syncfolder));
        } else {
            getSupportActionBar().setTitle(browseFolderModel.getBrowseFolderName());
        }

        // A non-empty list shows the recycler and re-attaches the click listener. An empty one
        // hides the recycler and shows the empty block.
        if (browseFolderModel.getFsInfos().size() > 0) {
            targetFolderRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            viewAdapter.setList(browseFolderModel.getFsInfos());
            targetFolderRecyclerView.setVisibility(View.VISIBLE);
            viewAdapter.setOnItemClickListener(recyclerViewItemClickListener);
            viewAdapter.notifyDataSetChanged();
        } else {
            targetFolderRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            int imgid;
            String text1;
            String text2;
            // The empty message is chosen in this order: MySyncFolder, then the "0" collection
            // root, then the collaboration browse type, then any other folder. Only the last case
            // has no second line.
            String currentBrowseFolderId = browseFolderModel.getBrowseFolderId();
            if (currentBrowseFolderId != null && currentBrowseFolderId.equals(apiConfig.MySyncFolderId)) {
                text1 = getString(R.string.common_folder_no_item_found1) + "\n" +
                        getString(R.string.common_folder_no_item_found2);
                text2 = getString(R.string.mysyncfolder_common_no_item_found1);
                imgid = R.drawable.empty_mysyncfolder;
            } else if (currentBrowseFolderId != null && currentBrowseFolderId.equals("0"/*my collection root id*/)) {
                text1 = getString(R.string.common_folder_no_item_found1) + "\n" +
                        getString(R.string.common_folder_no_item_found2);
                text2 = getString(R.string.mycollection_common_no_item_found);
                imgid = R.drawable.empty_mycollection;
            } else if (browseFolderModel.getBrowseType() == BrowseFolderModel.BrowseType.CollDataBrowse) {//協作空間
                text1 = getString(R.string.collaboration_common_no_item_found);
                text2 = getString(R.string.collaboration_common_no_item_found_redirect_btn);
                imgid = R.drawable.empty_collaboration;
            } else {
                text1 = getString(R.string.common_folder_no_item_found1) + "\n" +
                        getString(R.string.common_folder_no_item_found2);
                text2 = "";
                imgid = R.drawable.empty_folder;
            }
            showEmptyView(R.id.s_browse_empty_img, imgid, R.id.s_browse_empty_txt1, text1, R.id.s_browse_empty_txt2, text2);
        }
    }

    /**
     * Acts only on a plain Browse that failed with a message or with zero total items. On the
     * first page it hides the list and empties the adapter. Later pages are left as they are, and
     * the empty view is not shown.
     */
    protected void failBrowseDisplay(BrowseFolderModel browseFolderModel, String retMsg) {
        if (browseFolderModel.getBrowseType() == BrowseFolderModel.BrowseType.Browse &&
                (retMsg.length() > 0 || browseFolderModel.getPageItemTotalCount() == 0)) {

            if (browseFolderModel.getBrowsePage() == 1) {
                targetFolderRecyclerView.setVisibility(View.GONE);
                if (viewAdapter == null) {
                    viewAdapter = new TargetFolderViewAdapter(this, new ArrayList<>(), apiConfig);
                    targetFolderRecyclerView.setAdapter(viewAdapter);
                } else {
                    viewAdapter.setList(new ArrayList<>());
                    viewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //Down: set or change activity method
    protected void renewToken() {
        apiConfig = ASUSWebstorage.getApiCfg("0");
        LoginTask loginTask = new LoginTask(this, apiConfig.userid, apiConfig.orgPwd, apiConfig.hashedPwd);
        loginTask.execute((Void[]) null);
    }

    /**
     * The titles set for share, copy and move are prefixed with two spaces. backFunction sets the
     * same titles when it returns to the root chooser.
     */
    private void setInitContentView() {
        if (operation == OPERATION_SHARE) {
            String titleStr = getResources().getString(R.string.window_choose_upload_location);
            getSupportActionBar().setTitle("  " + titleStr);
        } else if (operation == OPERATION_COPY) {
            String titleStr = String.format(getString(R.string.move_copy_file_title), getString(R.string.menu_copy_to_clipboard));
            getSupportActionBar().setTitle("  " + titleStr);
        } else if (operation == OPERATION_MOVE) {
            String titleStr = String.format(getString(R.string.move_copy_file_title), getString(R.string.btn_move));
            getSupportActionBar().setTitle("  " + titleStr);
        }

        // The toolbar up arrow behaves exactly like the back key: it clears the global widget id,
        // then walks back.
        setToolbarNavigationClickListener(() -> {
            ASUSWebstorage.appWidgetId = -1;
            backFunction();
        });

        // After the dialog creates a folder, its id is stored and the new folder is opened through
        // showTargetFolderContent.
        inputFileNameDialog = new InputFileNameDialog(this) {
            @Override
            protected void folderCreateFinish(long folderId) {
                super.folderCreateFinish(folderId);
                TargetFolderSelectActivity.this.folderId = folderId;
                showTargetFolderContent(TargetFolderSelectActivity.SELECT_CREATE_FOLDER);
            }
        };

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled, so the spinner is driven only by code around each browse.
        swipeRefreshLayout.setEnabled(false);

        emptyView = findViewById(R.id.empty_msg_block);
        emptyView.setVisibility(View.GONE);

        // Starting state: the root chooser is shown and the confirm buttons are hidden. The go
        // methods and folder taps change both.
        selectFolderArea = findViewById(R.id.select_folder_area);
        selectFolderArea.setVisibility(View.VISIBLE);
        selectFolderBtnArea = findViewById(R.id.select_folder_btn_area);
        selectFolderBtnArea.setVisibility(View.GONE);

        DividerListItemDecoration targetFolderListItemDecoration = new DividerListItemDecoration(this, DividerItemDecoration.VERTICAL);
        targetFolderRecyclerView = findViewById(R.id.target_folder_list);
        //initial
        targetFolderRecyclerView.setVisibility(View.GONE);
        //setup
        targetFolderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        targetFolderRecyclerView.setHasFixedSize(true);
        targetFolderRecyclerView.addItemDecoration(targetFolderListItemDecoration);
        // Starts empty. Real lists are set by successBrowseDisplay once a browse returns.
        viewAdapter = new TargetFolderViewAdapter(this, new ArrayList<>(), apiConfig);
        targetFolderRecyclerView.setAdapter(viewAdapter);

        viewAdapter.notifyDataSetChanged();
        viewAdapter.setOnItemClickListener(recyclerViewItemClickListener);
    }

    /**
     * Builds a FsInfo for the requested action and wraps it in a new BrowseFolderModel. It then
     * sets the browse type, or the paging and sort for ordinary folders, and starts the browse.
     * browseItemModel is replaced before the result arrives.
     */
    private void showTargetFolderContent(int action) {
        FsInfo fsInfo = new FsInfo();
        // The confirm buttons are shown by default. Only the collaboration and project-space root
        // lists hide them below.
        selectFolderBtnArea.setVisibility(View.VISIBLE);
        switch (action) {
            case SELECT_BACK:
                // The parent id must be numeric, since it is parsed as a long.
                long pId = Long.parseLong(browseItemModel.getParentFolderId());
                // For a negative parent other than -3, the FsInfo stays blank and the browse
                // starts from an entry with no id. For example, -1 takes this branch, while -3 and
                // 0 fill in the parent.
                if (pId < 0 && pId != -3) {
                } else {
                    fsInfo.id = browseItemModel.getParentFolderId();
                    fsInfo.display = browseItemModel.getParentFolderName();
                    fsInfo.isbackup = browseItemModel.isBackup() ? "1" : "0";
                    fsInfo.isReadOnly = browseItemModel.isReadOnly();

                    // Clears the old folder's items so they are not tapped while the parent loads.
                    if (viewAdapter != null) {
                        viewAdapter.setList(new ArrayList<>());
                        viewAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case SELECT_CREATE_FOLDER:
                // A new folder counts as one level deeper. Back from it then walks to its parent
                // instead of jumping to the root list.
                if (status == SELECT_COLLABORATION) {
                    collaborationFolderCount++;
                } else if (status == SELECT_PROJECT_SPACE) {
                    projectSpaceFolderCount++;
                }
                fsInfo.entryType = FsInfo.EntryType.Folder;
                fsInfo.id = String.valueOf(folderId);
                fsInfo.isbackup = "0";
                fsInfo.isencrypted = "1";
                fsInfo.isReadOnly = false;
                break;
            // The MySyncFolder id comes from the API config, while the collection root is the
            // fixed id "0".
            case SELECT_MYSYNCFOLDER:
                fsInfo.id = apiConfig.MySyncFolderId;
                fsInfo.display = getString(R.string.navigate_root_my_syncfolder);
                fsInfo.isbackup = "0";
                fsInfo.isReadOnly = false;
                break;
            case SELECT_MYCOLLECTION:
                fsInfo.id = "0";
                fsInfo.display = getString(R.string.navigate_root_my_collections);
                fsInfo.isbackup = "0";
                fsInfo.isReadOnly = false;
                break;
            case SELECT_COLLABORATION:
                if (shareType == 1) {
                    //shared by me
                    fsInfo.display = getString(R.string.new_slide_menu3);
                } else if (shareType == 0) {
                    //shared to me
                    fsInfo.display = getString(R.string.new_slide_menu2);
                }
                selectFolderBtnArea.setVisibility(View.GONE);
                break;
            case SELECT_PROJECT_SPACE:
                fsInfo.display = getString(R.string.navigate_projectspace);
                selectFolderBtnArea.setVisibility(View.GONE);
                break;
        }
        browseItemModel = new BrowseFolderModel(apiConfig, fsInfo);
        // The collaboration and project-space root lists get their own browse types and no paging
        // or sort settings. Every other action uses the account's saved sort order.
        if (action == SELECT_COLLABORATION) {
            browseItemModel.setBrowseType(BrowseFolderModel.BrowseType.CollDataBrowse);
        } else if (action == SELECT_PROJECT_SPACE) {
            browseItemModel.setBrowseType(BrowseFolderModel.BrowseType.ProjectSpaceBrowse);
        } else {
            // Passes the inverse of the global page flag as the first paging argument, starting at
            // page 1 with the global page size.
            browseItemModel.setBrowsePaging(!ASUSWebstorage.fbPageEnable, 1, ASUSWebstorage.fbPageSize);
            browseItemModel.setSort(BrowseFolderModel.SortBy.getType(accSetting.browseSort),
                    BrowseFolderModel.SortDirection.getType(accSetting.browseSortByDesc));
            browseItemModel.setSortDirection(BrowseFolderModel.SortDirection.getType(accSetting.browseSortByDesc));
        }
        if (!swipeRefreshLayout.isRefreshing()) {
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(true), 0);
        }
        AWSBrowseFolderHelper.getInstance().browseFolder(this, browseItemModel, null, false, browseReturnListener);
    }

    private void backFunction() {
        // Back is ignored while a browse is running, so the depth counters and browseItemModel are
        // not changed under an active request.
        if (AWSBrowseFolderHelper.getInstance().isRunning) {
            return;
        }

        // Walking up needs a non-empty parent id and a folder other than MySyncFolder. Otherwise
        // the user is at the top of the tree.
        if (browseItemModel != null &&
                browseItemModel.getParentFolderId() != null &&
                browseItemModel.getParentFolderId().length() > 0 &&
                !browseItemModel.getBrowseFolderId().equals(apiConfig.MySyncFolderId)) {
            selectFolderArea.setVisibility(View.GONE);
            targetFolderRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Example: at depth 2 back goes to 1 and browses the parent. At depth 1 it reaches 0
            // and reloads the collaboration root list. Passing null keeps the current shareType.
            if (status == SELECT_COLLABORATION) {
                collaborationFolderCount--;
                if (collaborationFolderCount == 0) {
                    goCollaborationFolder(null);
                    if (selectFolderBtnArea.getVisibility() == View.VISIBLE) {
                        selectFolderBtnArea.setVisibility(View.GONE);
                    }
                } else {
                    showTargetFolderContent(SELECT_BACK);
                }
            } else if (status == SELECT_PROJECT_SPACE) {
                projectSpaceFolderCount--;
                if (projectSpaceFolderCount == 0) {
                    goProjectSpaceFolder(null);
                    if (selectFolderBtnArea.getVisibility() == View.VISIBLE) {
                        selectFolderBtnArea.setVisibility(View.GONE);
                    }
                } else {
                    showTargetFolderContent(SELECT_BACK);
                }
            } else {
                showTargetFolderContent(SELECT_BACK);
            }
        } else {// already at the top level of the folder tree
            // At the top of a root, the first back restores the chooser with the operation title.
            // A second back, with the chooser visible, finishes the activity.
            if (selectFolderArea.getVisibility() != View.VISIBLE) {
                // back to root
                if (operation == OPERATION_SHARE) {
                    String titleStr = getResources().getString(R.string.window_choose_upload_location);
                    getSupportActionBar().setTitle("  " + titleStr);
                } else if (operation == OPERATION_COPY) {
                    String titleStr = String.format(getString(R.string.move_copy_file_title), getString(R.string.menu_copy_to_clipboard));
                    getSupportActionBar().setTitle("  " + titleStr);
                } else if (operation == OPERATION_MOVE) {
                    String titleStr = String.format(getString(R.string.move_copy_file_title), getString(R.string.btn_move));
                    getSupportActionBar().setTitle("  " + titleStr);
                }

                selectFolderArea.setVisibility(View.VISIBLE);
                selectFolderBtnArea.setVisibility(View.GONE);
                targetFolderRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // Hides the up arrow and re-prepares the menu, which turns the item back into
                // close.
                refreshToolbar(false);
            } else {
                finish();
            }
        }
    }

    /**
     * The parent id comes from the current folder. A null id gives 0, or the MySyncFolder id
     * inside collaboration. The home-root id string gives 0. Any other id is parsed, so "12345"
     * gives 12345 and opens the cloud folder dialog.
     */
    private void createFolderFunction() {
        if (browseItemModel != null) {
            long parentFolderId = 0;
            if (browseItemModel.getBrowseFolderId() == null) {
                if (status == SELECT_COLLABORATION) {
                    parentFolderId = Long.parseLong(apiConfig.MySyncFolderId);
                }
            } else if (!browseItemModel.getBrowseFolderId().equals("system." + apiConfig.packageDisplay + ".home.root")) {
                parentFolderId = Long.parseLong(browseItemModel.getBrowseFolderId());
            }

            // Inside collaboration with MySyncFolder as parent, the collaboration-folder dialog is
            // used with group awareness off. Otherwise the folder's own group awareness is passed.
            if (status == SELECT_COLLABORATION &&
                    parentFolderId == Long.parseLong(apiConfig.MySyncFolderId)) {
                inputFileNameDialog.showCreateCollFolderDialog(apiConfig, String.valueOf(parentFolderId), null, false);
            } else {
                inputFileNameDialog.showCreateCloudFolderDialog(apiConfig, String.valueOf(parentFolderId), null, browseItemModel.isGroupAware());
            }
        }
    }

    /**
     * A view id of -1 skips that part of the empty view. The image view is kept so rotation can
     * resize it.
     */
    private void showEmptyView(int imgFileId, int imgId, int emptyTextView1FileId, String text1, int emptyTextView2FileId, String text2) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);

            if (imgId != -1) {
                emptyImage = emptyView.findViewById(imgFileId);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(imgId);
            }
            if (emptyTextView1FileId != -1) {
                ((TextView) emptyView.findViewById(emptyTextView1FileId)).setText(text1);
            }
            if (emptyTextView2FileId != -1) {
                ((TextView) emptyView.findViewById(emptyTextView2FileId)).setText(text2);
            }
        }
    }

    //show or hide my collection button
    private void switchDisplayTargetFolder() {
        if (ConfigUtility.openMyCollectionFolder(this)
                && (ASUSWebstorage.getLocalSetting() == null || ASUSWebstorage.getLocalSetting().showmycollection != 0)) {
            if (findViewById(R.id.btn_backup_area) != null) {
                findViewById(R.id.btn_backup_area).setVisibility(View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.btn_backup_area) != null) {
                findViewById(R.id.btn_backup_area).setVisibility(View.GONE);
            }
        }
        // Move and share hide the collaboration and project-space buttons. Widget operations also
        // hide the collection button. Copy keeps all of them.
        if (operation == OPERATION_MOVE || operation == OPERATION_SHARE) {
            findViewById(R.id.btn_share_area).setVisibility(View.GONE);
            findViewById(R.id.btn_project_space).setVisibility(View.GONE);
        } else if (operation == OPERATION_WIDGET || operation == OPERATION_WIDGET_NOT_LOGIN) {
            findViewById(R.id.btn_backup_area).setVisibility(View.GONE);
            findViewById(R.id.btn_share_area).setVisibility(View.GONE);
            findViewById(R.id.btn_project_space).setVisibility(View.GONE);
        }
    }

    //Down: other function
    public void showBackupAreaFunction(View v) {
        LinearLayout ll_backup_area = findViewById(R.id.ll_backup_area);
        if (ll_backup_area.getVisibility() == View.GONE) {
            ll_backup_area.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_share_area).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_backup_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_backup, 0, R.drawable.icon_down_arrow, 0);
            ((Button) findViewById(R.id.btn_share_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_collaboration, 0, R.drawable.icon_arrow_right, 0);
        } else {
            ll_backup_area.setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_backup_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_backup, 0, R.drawable.icon_arrow_right, 0);
        }
    }

    /**
     * Mirror of showBackupAreaFunction: opening the share area closes the backup area.
     */
    public void showShareAreaFunction(View v) {
        LinearLayout ll_share_area = findViewById(R.id.ll_share_area);
        if (ll_share_area.getVisibility() == View.GONE) {
            ll_share_area.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_backup_area).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_share_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_collaboration, 0, R.drawable.icon_down_arrow, 0);
            ((Button) findViewById(R.id.btn_backup_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_backup, 0, R.drawable.icon_arrow_right, 0);
        } else {
            ll_share_area.setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_share_area)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_menu_collaboration, 0, R.drawable.icon_arrow_right, 0);
        }
    }

    /**
     * Also called with null from onCreate. status reaches the adapter before the browse, so the
     * result is drawn in MySyncFolder mode.
     */
    public void goMySyncFolder(View v) {
        selectFolderArea.setVisibility(View.GONE);
        status = SELECT_MYSYNCFOLDER;
        viewAdapter.setStatus(status);
        showTargetFolderContent(status);
        refreshToolbar(true);
    }


    public void goMyCollectionFolder(View v) {
        selectFolderArea.setVisibility(View.GONE);
        status = SELECT_MYCOLLECTION;
        viewAdapter.setStatus(status);
        showTargetFolderContent(status);
        refreshToolbar(true);
    }

    /**
     * shareType changes only for the two share buttons. backFunction calls this with null, which
     * keeps the earlier choice for the filter and title.
     */
    public void goCollaborationFolder(View v) {
        if (v != null) {
            if (v.getId() == R.id.btn_share_to_others) {
                shareType = 1;
            } else if (v.getId() == R.id.btn_share_from_others) {
                shareType = 0;
            }
        }

        selectFolderArea.setVisibility(View.GONE);
        status = SELECT_COLLABORATION;
        viewAdapter.setStatus(status);
        showTargetFolderContent(status);
        refreshToolbar(true);
    }

    public void goProjectSpaceFolder(View v) {
        if (v != null) {
            if (v.getId() == R.id.btn_share_to_others) {
                shareType = 1;
            } else if (v.getId() == R.id.btn_share_from_others) {
                shareType = 0;
            }
        }

        selectFolderArea.setVisibility(View.GONE);
        status = SELECT_PROJECT_SPACE;
        viewAdapter.setStatus(status);
        showTargetFolderContent(status);
        refreshToolbar(true);
    }

    /**
     * Toggles the up arrow and rebuilds the menu so its item matches the current view.
     */
    private void refreshToolbar(boolean showBack) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        getSupportActionBar().setDisplayShowHomeEnabled(showBack);
        supportInvalidateOptionsMenu();
    }

    /**
     * The result depends on the operation, and the activity finishes in every case. Without a
     * setResult call the caller receives the activity's default cancelled result.
     */
    public void confirmFunction(View v) {
        if (browseItemModel != null) {
            // Copy returns a result only if at least one file or folder id was passed in.
            if (operation == OPERATION_COPY
                    && (!copyFileIdList.isEmpty() || !copyFolderIdList.isEmpty())) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("fileIds", copyFileIdList);
                bundle.putStringArrayList("folderIds", copyFolderIdList);

                bundle.putString("currentTargetFolder", browseItemModel.getBrowseFolderId());
                // collaboration targets are always group aware
                if (status == SELECT_COLLABORATION)
                    bundle.putBoolean("isgroupaware", true);
                else
                    bundle.putBoolean("isgroupaware", browseItemModel.isGroupAware() || isGroupAware);

                bundle.putString("provide_user_id", providerId);
                // The owner is written back into browseItemModel before it is read into the
                // bundle.
                if (browseItemModel.getOwner() == null) {
                    // default owner is the current user
                    browseItemModel.setOwner(apiConfig.userid);
                }
                bundle.putString("owner", browseItemModel.getOwner());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

            } else if (operation == OPERATION_MOVE
                    || operation == OPERATION_SHARE) {
                Bundle bundle = new Bundle();
                bundle.putString("currentTargetFolder", browseItemModel.getBrowseFolderId());
                bundle.putString("currentTargetFolderDisplay", browseItemModel.getBrowseFolderName());
                bundle.putBoolean("isgroupaware", browseItemModel.isGroupAware());
                // A chosen upload location also becomes the photo and video auto-upload folder, so
                // its id must parse as a long; a move target does not.
                if (operation == OPERATION_SHARE) {
                    accSetting.photoUploadFolder = Long.parseLong(browseItemModel.getBrowseFolderId());
                    accSetting.videoUploadFolder = Long.parseLong(browseItemModel.getBrowseFolderId());
                    if (accSetting != null) {
                        AccSettingHelper.updateMediaAutoUpload(this, accSetting);
                    }
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

            } else if (operation == OPERATION_WIDGET ||
                    operation == OPERATION_WIDGET_NOT_LOGIN) {
                // Widget operations return the folder only when a valid widget id came with the
                // intent.
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Bundle bundle = new Bundle();
                    bundle.putString("currentTargetFolder", browseItemModel.getBrowseFolderId());
                    bundle.putString("currentTargetFolderDisplay", browseItemModel.getBrowseFolderName());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        finish();
    }

    /**
     * Finishes without setting a result, so the caller sees a cancellation.
     */
    public void cancelFunction(View v) {
        finish();
    }
}
