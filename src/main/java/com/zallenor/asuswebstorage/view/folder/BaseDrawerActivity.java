/*
 * Sets up the main screen and switches its pages inside main_fragment_container through the
 * support FragmentManager. The folder listing is the root page; the download queue and a file
 * approval's member page are pushed on the back stack over it. The toolbar's home button and the
 * back key share one path. The homeIsBack flag and backClickListener, set by the page shown
 * through BaseDrawerToolbarInterface, decide whether home goes back or opens the drawer. Server
 * calls run through ApiCallTask, and isReplyOk checks each reply before it is used.
 */
package com.zallenor.asuswebstorage.view.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.BrowseFolderModel;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.view.BaseDrawerToolbarInterface;
import com.zallenor.asuswebstorage.view.DPMShareMemberFragment;
import com.zallenor.asuswebstorage.view.DownloadQueueFragment;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.asuswebstorage.view.common.InAppBillingActivity;
import com.zallenor.asuswebstorage.view.common.SettingActivity;
import com.zallenor.asuswebstorage.view.others.ConsoleActivity;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.DPMDetailsResponse;
import net.obmevia.aws.api.entity.DPMHistoryRequest;
import net.obmevia.aws.api.entity.DPMHistoryResponse;
import net.obmevia.aws.api.entity.DPMUser;
import net.obmevia.aws.api.helper.DPMDetailsHelper;
import net.obmevia.aws.api.helper.DPMHistoryListHelper;

/**
 * The main screen: a toolbar, a drawer and one page at a time, first the folder listing
 * (BrowseFragment). It opens at the folder its extras name (fi.id, fi.display, fi.isbackup from
 * the splash, target_folder_id and target_folder_display from a folder widget), else at
 * MySyncFolder; with taskTAG DownloadQueueFragment.TAG (a download notification) it shows the
 * download queue over it. The drawer leads to the queue, file approval and the other screens.
 */
public class BaseDrawerActivity extends BaseActivity implements BaseDrawerToolbarInterface {

    public static final String TAG = BaseDrawerActivity.class.getSimpleName();

    /**
     * Read once in onCreate. The drawer actions and the file approval requests take folder ids and
     * the token from it.
     */
    public ApiConfig apiConfig;
    /**
     * The page shown: BrowseFolderModel.BrowseType.getInt() of a folder listing, or a page's own
     * code (-531 for the members of a file approval application).
     */
    public int nowBrowseType = BrowseFolderModel.BrowseType.Browse.getInt();

    private DrawerLayout drawerLayout;
    private boolean homeIsBack;
    private BackClickListener backClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored config has to be fetched again, the splash screen takes over and the
        // layout is never set, so drawerLayout stays null.
        apiConfig = ASUSWebstorage.getApiCfg("0");
        if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {
            GoPageUtil.goSplashPage(this);
            return;
        }
        setContentView(R.layout.activity_base_drawer);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts with the drawer icon; a page switches it to a back arrow when it has somewhere to
        // go back to.
        setHomeIsBack(false);

        drawerLayout = findViewById(R.id.main_drawer_layout);
        NavigationView navigationView = findViewById(R.id.main_navigation);
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

        // The queue sets its own toolbar whenever it is shown, also when the notification opened
        // it before the listing.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Matched by tag, so only a fragment added as DownloadQueueFragment.TAG gets the
                // queue toolbar. Its back action pops the back stack to the page below.
                if (DownloadQueueFragment.TAG.equals(f.getTag())) {
                    getSupportActionBar().setTitle(R.string.queue_download_name);
                    setHomeIsBack(true);
                    setBackClickListener(() -> getSupportFragmentManager().popBackStack());
                }
            }
        }, false);

        // On recreation, the FragmentManager restores the pages itself, so adding them again would
        // duplicate them. The queue transaction is committed after the listing's, so it replaces
        // the listing and Back returns to it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, BrowseFragment.newInstance(getStartFolder()), BrowseFragment.TAG)
                    .commit();
            if (DownloadQueueFragment.TAG.equals(getIntent().getStringExtra("taskTAG"))) {
                showDownloadQueue();
            }
        }
    }

    /**
     * The folder of the extras, else MySyncFolder (an empty id, which the browse looks up when
     * the config does not know it yet).
     */
    private FsInfo getStartFolder() {
        Intent intent = getIntent();
        // fi.id wins over target_folder_id when both are present. Whichever is used, its display
        // extra replaces the default title even when that extra is missing, which leaves the
        // display null.
        FsInfo folder = new FsInfo(FsInfo.EntryType.Folder, getString(R.string.navigate_root_my_syncfolder));
        folder.id = apiConfig.MySyncFolderId;
        if (intent.getStringExtra("fi.id") != null) {
            folder.id = intent.getStringExtra("fi.id");
            folder.display = intent.getStringExtra("fi.display");
            // Overwritten only when present; otherwise the field keeps the value FsInfo gave it.
            if (intent.getStringExtra("fi.isbackup") != null) {
                folder.isbackup = intent.getStringExtra("fi.isbackup");
            }
        } else if (intent.getStringExtra("target_folder_id") != null) {
            folder.id = intent.getStringExtra("target_folder_id");
            folder.display = intent.getStringExtra("target_folder_display");
        }
        return folder;
    }

    @Override
    public void setHomeIsBack(boolean homeIsBack) {
        this.homeIsBack = homeIsBack;
        // The icon changes together with the flag, so it matches the action that
        // onOptionsItemSelected will take.
        getSupportActionBar().setHomeAsUpIndicator(homeIsBack ? R.drawable.icon_backarrow : R.drawable.icon_menu);
    }

    @Override
    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A back arrow without a listener falls through to opening the drawer.
            if (homeIsBack && backClickListener != null) {
                backClickListener.onBackClick();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, else goes back in the page shown (up a folder, or off the queue or a
     * file approval), else leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // drawerLayout is null when onCreate went to the splash screen, so that case falls through
        // to the default back handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (homeIsBack && backClickListener != null) {
            backClickListener.onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // Closed for every item, including those that open another activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.main_drawer_mysyncfolder) {
            FsInfo mySyncFolder = new FsInfo(FsInfo.EntryType.Folder, getString(R.string.navigate_root_my_syncfolder));
            mySyncFolder.id = apiConfig.MySyncFolderId;
            // Popping with a null name and INCLUSIVE empties the whole back stack, removing the
            // queue or a file approval page, before a new listing at MySyncFolder replaces the old
            // one.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, BrowseFragment.newInstance(mySyncFolder), BrowseFragment.TAG)
                    .commit();
        } else if (id == R.id.main_drawer_download_queue) {
            showDownloadQueue();
        } else if (id == R.id.main_drawer_file_approval) {
            showFileApprovals();
        } else if (id == R.id.main_drawer_folder_comments) {
            getBrowseFragment().openFolderComments();
        } else if (id == R.id.main_drawer_upload_device_storage) {
            getBrowseFragment().uploadFromDeviceStorage();
        } else if (id == R.id.main_drawer_buy_storage) {
            startActivity(new Intent(this, InAppBillingActivity.class));
        } else if (id == R.id.main_drawer_console) {
            startActivity(new Intent(this, ConsoleActivity.class));
        } else if (id == R.id.main_drawer_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }

    /**
     * The folder listing, also while another page covers it.
     */
    private BrowseFragment getBrowseFragment() {
        return (BrowseFragment) getSupportFragmentManager().findFragmentByTag(BrowseFragment.TAG);
    }

    private void showDownloadQueue() {
        // Added to the back stack, so the popBackStack set up in the lifecycle callback returns to
        // the listing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, new DownloadQueueFragment(), DownloadQueueFragment.TAG)
                .addToBackStack(DownloadQueueFragment.TAG)
                .commit();
    }

    /**
     * Lists the account's file approval (DPM) applications; the one picked shows its applicant
     * and members.
     */
    private void showFileApprovals() {
        DPMHistoryRequest request = new DPMHistoryRequest();
        request.token = apiConfig.getToken();
        // The lambdas capture this local, so the request keeps the config that was current when it
        // started.
        ApiConfig config = apiConfig;
        new ApiCallTask(() -> new DPMHistoryListHelper(request).process(config), response -> {
            if (!isReplyOk(response)) {
                return;
            }
            List<DPMDetailsResponse> histories = ((DPMHistoryResponse) response).histories;
            if (histories.isEmpty()) {
                Toast.makeText(this, R.string.main_file_approval_none, Toast.LENGTH_LONG).show();
                return;
            }
            String[] items = new String[histories.size()];
            for (int i = 0; i < items.length; i++) {
                // Each label is the entry name, two spaces and the state. The position picked
                // indexes the same list, so which maps straight to its history.
                items[i] = histories.get(i).entryName + "  " + histories.get(i).state;
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.file_approval_management_menu1)
                    .setItems(items, (dialog, which) -> showFileApproval(histories.get(which).id))
                    .show();
        }).execute();
    }

    private void showFileApproval(String applicationId) {
        ApiConfig config = apiConfig;
        new ApiCallTask(() -> new DPMDetailsHelper(applicationId).process(config), response -> {
            if (!isReplyOk(response)) {
                return;
            }
            DPMDetailsResponse details = (DPMDetailsResponse) response;
            // The members page finds the applicant among the users by the account's id.
            List<DPMUser> users = new ArrayList<>();
            users.add(details.applicant);
            users.addAll(details.users);
            // The members page reads the application id and entry name from these two keys.
            Bundle bundle = new Bundle();
            bundle.putString("id", details.id);
            bundle.putString("entryName", details.entryName);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, DPMShareMemberFragment.newInstance(bundle, users), DPMShareMemberFragment.TAG)
                    .addToBackStack(DPMShareMemberFragment.TAG)
                    .commit();
        }).execute();
    }

    /**
     * False, after telling the user, when no server answered or the reply failed.
     */
    boolean isReplyOk(ApiResponse response) {
        if (response == null) {
            Toast.makeText(this, R.string.dialog_na_server_fail, Toast.LENGTH_LONG).show();
            return false;
        }
        // Any status other than 0 counts as a failure; getProcessStatus turns the code into the
        // message shown.
        if (response.getStatus() != 0) {
            Toast.makeText(this, ASUSWebstorage.getProcessStatus(this, response.getStatus(), ""), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
