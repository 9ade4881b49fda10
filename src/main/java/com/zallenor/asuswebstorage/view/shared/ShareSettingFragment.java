/*
 * Shows the sharing taken in taskSuccess as a GetAclResponse. taskSuccess keeps that response in
 * acl, hands its ACL list to the activity, and fills the link switch, address, security summary
 * and member count. A tap on the switch calls setLinkOpen, which creates or deletes the share code
 * and then calls load() to read the sharing again, whatever the outcome. goSecurity passes the
 * current password flag and expiry on to ShareSecurityFragment, which also uses expiryText and
 * showFailure from here.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.helper.DeleteShareCodeHelper;
import net.obmevia.aws.api.helper.SetAdvancedSharecodeHelper;

/**
 * The first sharing screen of an entry (in ShareSettingActivity): the share link that anyone who
 * has it can open (on or off, its address to copy, and the way to its password and expiry), and
 * the way to the members. The sharing is read again each time the screen shows. Turning the link
 * on needs the account's permission to share publicly (ApiConfig.enableCreatePublicShare).
 */
public class ShareSettingFragment extends ShareAclFragment {
    public static final String TAG = ShareSettingFragment.class.getSimpleName();

    private TextView tvEntryName;
    private SwitchCompat swShareLink;
    private TextView tvLinkNotAllowed;
    private View llShareLink;
    private TextView tvShareLink;
    private TextView tvSecurity;
    private TextView tvMembers;
    /**
     * The sharing last read; null until the first reply, so goSecurity does nothing before then.
     */
    private GetAclResponse acl;

    public ShareSettingFragment() {
        super(R.string.title_sharing_settings);
    }

    public static ShareSettingFragment newInstance(Bundle args) {
        ShareSettingFragment fragment = new ShareSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_setting, container, false);
        tvEntryName = view.findViewById(R.id.tv_share_entry_name);
        swShareLink = view.findViewById(R.id.sw_share_link);
        tvLinkNotAllowed = view.findViewById(R.id.tv_share_link_not_allowed);
        llShareLink = view.findViewById(R.id.ll_share_link);
        tvShareLink = view.findViewById(R.id.tv_share_link);
        tvSecurity = view.findViewById(R.id.tv_share_security);
        tvMembers = view.findViewById(R.id.tv_share_members);

        tvEntryName.setText(activity().getDisplayName());
        // Kept off until the sharing is read, because whether it may be used depends on the reply.
        swShareLink.setEnabled(false);
        // A click, not a change, so that showing the sharing read from the server starts nothing.
        swShareLink.setOnClickListener(v -> setLinkOpen(swShareLink.isChecked()));
        view.findViewById(R.id.btn_share_copy_link).setOnClickListener(v -> copyLink());
        view.findViewById(R.id.ll_share_security).setOnClickListener(v -> goSecurity());
        // The member screen gets this fragment's arguments unchanged.
        view.findViewById(R.id.ll_share_members).setOnClickListener(v -> activity().goManageMember(getArguments()));
        return view;
    }

    @Override
    public void taskSuccess(Object tag, Object result) {
        if (!isAdded()) {
            return;
        }
        acl = (GetAclResponse) result;
        activity().setAcls(acl.getAcls());
        boolean open = isLinkOpen(acl);
        // An open link can always be switched off; opening one needs enableCreatePublicShare to be
        // 1. For example, with open false and the flag 0, the switch is disabled and the notice
        // shows.
        boolean allowed = open || ASUSWebstorage.getApiCfg("0").enableCreatePublicShare == 1;
        swShareLink.setChecked(open);
        swShareLink.setEnabled(allowed);
        tvLinkNotAllowed.setVisibility(allowed ? View.GONE : View.VISIBLE);
        llShareLink.setVisibility(open ? View.VISIBLE : View.GONE);
        // The address is filled even for a closed link, but llShareLink only shows it when the
        // link is open.
        tvShareLink.setText(shareLink(requireContext(), acl.getSharecode()));
        // Two lines: the password state, then the expiry date or "never".
        String password = getString(acl.getIspasswordneeded() == 1 ? R.string.share_password_on : R.string.share_password_off);
        String expiry = StringUtility.isEmpty(acl.getExpiredtime()) ? getString(R.string.share_expiry_never)
                : getString(R.string.share_expiry_date, expiryText(acl.getExpiredtime()));
        tvSecurity.setText(password + "\n" + expiry);
        // The count is the size of the ACL list from the reply.
        tvMembers.setText(getString(R.string.share_members_count, acl.getAcls().size()));
    }

    /**
     * On: the entry gets a share code that anyone may open (one it has already is kept, with its
     * password and expiry). Off: the share code ends; the members keep their access.
     */
    private void setLinkOpen(boolean open) {
        // Disabled while the call runs. Only taskSuccess enables it again, once the sharing has
        // been read anew.
        swShareLink.setEnabled(false);
        ShareSettingActivity activity = activity();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        boolean isFolder = activity.isFolder();
        String entryId = activity.getEntryId();
        // Opening sends SetAdvancedSharecodeHelper with nothing to clear and no new password or
        // days. Closing deletes the share code, passing "1" for a folder and "0" otherwise.
        ApiCallTask.Call call = open
                ? () -> new SetAdvancedSharecodeHelper(isFolder, entryId, false, false, false, null, null, false, null, 0)
                        .process(apiConfig)
                : () -> new DeleteShareCodeHelper(isFolder ? "1" : "0", entryId).process(apiConfig);
        new ApiCallTask(call, response -> {
            if (!isAdded()) {
                return;
            }
            // A failure is reported, but the sharing is still read again below.
            if (response == null || response.getStatus() != 0) {
                showFailure(requireContext(), response == null ? null : response.getStatus());
            }
            // Reading again in every case makes the switch show the server's state. After a
            // failure, the tap is undone on screen.
            load();
        }).execute();
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the address exactly as shown in tvShareLink.
        clipboard.setPrimaryClip(ClipData.newPlainText("copyShareLink", tvShareLink.getText()));
        Toast.makeText(requireContext(), R.string.msg_selected_content, Toast.LENGTH_LONG).show();
    }

    private void goSecurity() {
        if (acl == null) {
            return;
        }
        // A copy, so the added keys do not change this fragment's own arguments.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        args.putInt(ShareSecurityFragment.ARG_PASSWORD_NEEDED, acl.getIspasswordneeded());
        args.putString(ShareSecurityFragment.ARG_EXPIRED_TIME, acl.getExpiredtime());
        activity().goSettingSecurity(args);
    }

    /**
     * Whether the entry has a share code that non-members may open.
     */
    static boolean isLinkOpen(GetAclResponse acl) {
        // For example, a share code with privilege "0" counts as closed, and so does an empty
        // share code whatever the privilege.
        return !StringUtility.isEmpty(acl.getSharecode()) && nonMemberPrivilege(acl) != 0;
    }

    /**
     * The privilege of non-members as a number (the reply gives it in hex, as "44"); 0 when the
     * entry has no share code.
     */
    static int nonMemberPrivilege(GetAclResponse acl) {
        if (StringUtility.isEmpty(acl.getSharecode()) || StringUtility.isEmpty(acl.getNonMemberPrivilege())) {
            return 0;
        }
        // Parsed as hex after trimming: " 44 " becomes "44", which is 68.
        return Integer.parseInt(acl.getNonMemberPrivilege().trim(), 16);
    }

    /**
     * The address of a share code: on the account's navigate host, else after the configured share
     * link; with neither, the code alone.
     */
    static String shareLink(Context context, String sharecode) {
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        if (apiConfig.navigat != null && apiConfig.navigat.trim().length() > 0) {
            // A non-blank navigat takes precedence over the configured share link.
            return "https://" + apiConfig.navigat + "/navigate/s/" + sharecode;
        } else if (ConfigUtility.getShareLink(context) != null) {
            // The configured link is a prefix; the code is appended with nothing in between.
            return ConfigUtility.getShareLink(context) + sharecode;
        }
        return sharecode;
    }

    /**
     * An expiry time in milliseconds as a date; one in another form as it came.
     */
    static String expiryText(String expiredTime) {
        try {
            // Trimmed and read as milliseconds; a value that is not a whole number goes to the
            // catch and is shown as it came.
            return DateUtility.LongTimeConvertToDateString(DateUtility.DATE_AND_TIME_DASH, Long.parseLong(expiredTime.trim()));
        } catch (NumberFormatException e) {
            return expiredTime;
        }
    }

    /**
     * Tells that a sharing call failed: status null when no server answered.
     */
    static void showFailure(Context context, Integer status) {
        String message;
        // With no status, the text says the server failed when haveInternet() holds, and otherwise
        // that the connection is lost.
        if (status == null) {
            message = context.getString(ASUSWebstorage.haveInternet() ? R.string.dialog_na_server_fail
                    : R.string.dialog_buildtunnel_fail_disconnection_mesg);
        } else if (status == 245) {
            message = context.getString(R.string.relayerror_AUTHORIZATION_FAIL);
        } else if (status == 218) {
            message = context.getString(R.string.cloud_status_218);
        } else if (status == 219) {
            message = context.getString(R.string.cloud_status_219);
        } else {
            message = context.getString(R.string.share_failed_status, status);
        }
        AlertDialogComponent.showMessage(context, context.getString(R.string.dialog_error), message,
                context.getString(R.string.Btn_confirm), null);
    }
}
