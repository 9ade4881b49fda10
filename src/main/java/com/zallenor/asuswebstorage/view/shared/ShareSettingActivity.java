/*
 * Hosts the sharing-settings screens for one entry. It reads the entry's details from the
 * launching intent's extras, then swaps fragments in one container and changes the toolbar title
 * as each sub-screen opens. The first screen replaces the container without a back-stack entry.
 * Each later screen is pushed onto the back stack, so Back pops sub-screens until none remain and
 * then leaves the activity. The getters and setters expose the entry fields and an ACL list held
 * here. sendShareMailAction chains two async tasks: an ACL fetch that yields the share code, then
 * the mail send.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.GetAclTask;
import com.zallenor.asuswebstorage.ansytask.SendShareEmailTask;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.common.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.entity.SearchMember;

public class ShareSettingActivity extends BaseToolbarActivity {
    public static final String TAG = ShareSettingActivity.class.getSimpleName();

    /**
     * Entry details are copied from the intent extras by initData; they stay null or false when
     * the intent carries no extras.
     */
    protected String entryId;
    protected String parentId;
    protected String ownerId;
    protected String contributorId;
    protected boolean isFolder;
    protected String displayName;
    protected long fiSize;
    protected boolean isBackup = false;
    private ArrayList<Acl> acls;
    protected boolean isProjectSpaceFolder = false;
    protected boolean isinfected;
    protected boolean isprivacyrisk;
    protected boolean isprivacysuspect;
    protected int specialAccess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        getSupportActionBar().setTitle(R.string.title_sharing_settings);
        // The toolbar's up arrow goes through the same back handling as the system Back key, so it
        // also pops sub-screens first.
        setToolbarNavigationClickListener(this::onBackPressed);
        // initData runs before the first fragment is made, but that fragment gets the raw extras
        // rather than these fields.
        initData();
        // A screen made anew (after a rotation) keeps the sub-screen that the fragment manager restored.
        if (savedInstanceState == null) {
            goShareSetting();
        }
    }

    @Override
    public void onBackPressed() {
        // Zero entries means the first sharing screen is showing, since goShareSetting adds no
        // back-stack entry.
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        AccessLogUtility.showDebugMessage(true, TAG, "onBackPressed count:" + backstackCount, null);
        if (backstackCount == 0) {
            super.onBackPressed();
        } else {
            // The keyboard is hidden while a field of the leaving fragment may still hold focus,
            // so it does not stay open over the earlier screen.
            hideKeyBoard();
            getSupportFragmentManager().popBackStack();
        }
    }

    private void initData() {
        // Missing keys get defaults: isFolder is true, fiSize is 0 and specialAccess is -333,
        // while absent strings become null.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            entryId = args.getString("entryId");
            displayName = args.getString("displayName");
            parentId = args.getString("parentId");
            ownerId = args.getString("owner_id");
            contributorId = args.getString("contributor_id");
            fiSize = args.getLong("fiSize", 0);
            isFolder = args.getBoolean("isFolder", true);
            isBackup = args.getBoolean("isBackup", false);
            isProjectSpaceFolder = args.getBoolean("isProjectSpaceFolder", false);
            isinfected = args.getBoolean("isinfected");
            isprivacyrisk = args.getBoolean("isprivacyrisk");
            isprivacysuspect = args.getBoolean("isprivacysuspect");
            specialAccess = args.getInt("special_access", -333);
        }
    }

    public void goShareSetting() {
        AccessLogUtility.showDebugMessage(true, TAG, "goShareSetting", null);
        getSupportActionBar().setTitle(R.string.title_sharing_settings);
        // There is no addToBackStack here, so this is the bottom screen and Back from it finishes
        // the activity; calling it again also restores the share-settings title.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_share_setting,
                ShareSettingFragment.newInstance(getIntent().getExtras())).commit();
    }

    public void goSettingSecurity(Bundle args) {
        AccessLogUtility.showDebugMessage(true, TAG, "goSettingSecurity", null);
        getSupportActionBar().setTitle(R.string.Share_link_security_settings);
        ShareSecurityFragment fragment = ShareSecurityFragment.newInstance(args);
        // Each sub-screen replaces the current one and records that change on the back stack, so
        // popBackStack brings back the screen it replaced.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_share_setting, fragment).commit();
    }

    public void goManageMember(Bundle args) {
        AccessLogUtility.showDebugMessage(true, TAG, "goManageMember", null);
        getSupportActionBar().setTitle(R.string.sharing_setting_item_collaborator);
        ShareMembersFragment fragment = ShareMembersFragment.newInstance(args);
        // Only this entry is named, with ShareMembersFragment.TAG, so a pop by that name can
        // return to the member list.
        getSupportFragmentManager().beginTransaction().addToBackStack(ShareMembersFragment.TAG).replace(R.id.fl_share_setting, fragment).commit();
    }

    public void goAddMember(Bundle args) {
        AccessLogUtility.showDebugMessage(true, TAG, "goAddMember", null);
        getSupportActionBar().setTitle(R.string.shares_setting_add_member);
        AddMemberFragment fragment = AddMemberFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_share_setting, fragment).commit();
    }

    public void goSearchMember(Bundle args) {
        AccessLogUtility.showDebugMessage(true, TAG, "goSearchMember", null);
        // Unlike the other go methods, this one leaves the toolbar title as the previous screen
        // set it.
        SearchMemberFragment fragment = SearchMemberFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_share_setting, fragment).commit();
    }

    public void goSearchMemberResults(Bundle bundle, List<SearchMember> memberList) {
        AccessLogUtility.showDebugMessage(true, TAG, "goSearchMember", null);
        getSupportActionBar().setTitle(getString(R.string.new_lookup_ui_search_member));
        // The member list is passed to the fragment beside the bundle, not inside it.
        SearchMemberResultsFragment fragment = SearchMemberResultsFragment.newInstance(bundle, memberList);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_share_setting, fragment).commit();
    }

    public String getOwnerId() {
        // Falls back to the user id of the API config keyed "0" when no owner_id extra was given.
        return (ownerId != null) ? ownerId : ASUSWebstorage.getApiCfg("0").userid;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isBackup() {
        return isBackup;
    }

    /**
     * The list is stored and returned by reference, so a caller that changes it changes what later
     * getAcls calls return.
     */
    public void setAcls(ArrayList<Acl> acls) {
        this.acls = acls;
    }

    public ArrayList<Acl> getAcls() {
        return acls;
    }

    public String getClientSet() {
        // Gives the client-set value for the ACL fetch: "projectspace" for project-space folders,
        // otherwise null.
        return isProjectSpaceFolder ? "projectspace" : null;
    }


    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when no view holds focus, because the window token comes from the focused
        // view.
        if (imm != null && getCurrentFocus() != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 發送Email給使用者
     */
    @SuppressLint("CheckResult")
    public void sendShareMailAction(final String receiveId, final String folderName) {
        final ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        // The ACL fetch runs first only to learn the entry's share code, which the mail link
        // needs.
        GetAclTask getAclTask = new GetAclTask(this, cfg, isFolder, isBackup, entryId,
                new AsyncTaskListener() {

                    @Override
                    public void taskSuccess(Object tag, Object result) {
                        GetAclResponse response = (GetAclResponse) result;
                        // Starts from the built-in link; the checks below may replace it.
                        String shareEmailUrl = "https://www.asuswebstorage.com/navigate/s/" + response.getSharecode();

                        // A non-blank navigat host builds the link first. Otherwise a stored
                        // share-link prefix, if there is one, gets the code appended. Otherwise
                        // the default stays. For example, a navigat of "  " trims to empty and
                        // falls through to the stored prefix.
                        if (ASUSWebstorage.getApiCfg("0").navigat != null && ASUSWebstorage.getApiCfg("0").navigat.trim().length() > 0) {
                            shareEmailUrl = "https://" + ASUSWebstorage.getApiCfg("0").navigat + "/navigate/s/" + response.getSharecode();
                        } else if (ConfigUtility.getShareLink(ShareSettingActivity.this) != null) {
                            shareEmailUrl = ConfigUtility.getShareLink(ShareSettingActivity.this) + response.getSharecode();
                        }
                        String receiverMailTemplate;
                        String senderMailTemplate;
                        // Folders pick the receiver template by whether they are in project space;
                        // the sender template depends only on folder versus file.
                        if (isFolder) {
                            receiverMailTemplate = isProjectSpaceFolder ? "project-folder-share-notification" : "folder-share-notification";
                            senderMailTemplate = "folder-you-shared-notification";
                        } else {
                            receiverMailTemplate = "file-share-notification";
                            senderMailTemplate = "file-you-shared-notification";
                        }
                        SendShareEmailTask sendShareEmailTask = new SendShareEmailTask(ShareSettingActivity.this, cfg, receiveId, receiverMailTemplate,
                                senderMailTemplate, folderName, shareEmailUrl);
                        // The mail task starts from the first task's success callback, so no mail
                        // is sent unless the ACL fetch succeeds.
                        sendShareEmailTask.execute((Void) null);
                    }

                    @Override
                    public void taskFail(Object asyncTaskResultCode) {

                    }

                    @Override
                    public void taskOtherProblem(Object asyncTaskResultCode, Object data) {

                    }
                });
        getAclTask.setClientSet(getClientSet());
        getAclTask.execute((Void) null);
    }
}
