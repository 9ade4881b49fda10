/*
 * Lists the members from each successful GetAclTask read and stores the Acl list in the activity,
 * where the position-based handlers look members up. A privilege change or a removal asks first
 * through a dialog, then runs change, which calls changeMembers. changeMembers reads the current
 * ACL, applies a MemberChange to it and writes it back with SetAclHelper.
 * SearchMemberResultsFragment uses the same changeMembers, so every edit of the member list is a
 * read, modify and write against the server's current state.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.shared.adapter.ShareMemberAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.GetAclHelper;
import net.obmevia.aws.api.helper.SetAclHelper;

/**
 * The members of an entry's sharing (in ShareSettingActivity), each with the icon of its
 * privilege: a tap on one changes its privilege, its delete button removes it, and the add button
 * leads to AddMemberFragment. The members are read again each time the screen shows.
 */
public class ShareMembersFragment extends ShareAclFragment implements ShareMemberAdapter.OnMemberClickListener {
    public static final String TAG = ShareMembersFragment.class.getSimpleName();

    /**
     * A change to the member list of an entry, made on the list as the server holds it.
     */
    interface MemberChange {
        /**
         * Called with the freshly read list before it is written back; the change must be made on
         * that list in place.
         */
        void apply(ArrayList<Acl> acls);
    }

    private RecyclerView rvMembers;
    private TextView tvEmpty;
    private ShareMemberAdapter adapter;

    public ShareMembersFragment() {
        super(R.string.sharing_setting_item_collaborator);
    }

    public static ShareMembersFragment newInstance(Bundle args) {
        ShareMembersFragment fragment = new ShareMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_members, container, false);
        rvMembers = view.findViewById(R.id.rv_share_members_list);
        tvEmpty = view.findViewById(R.id.tv_share_members_empty);
        rvMembers.setLayoutManager(new LinearLayoutManager(requireContext()));
        view.findViewById(R.id.btn_share_add_member).setOnClickListener(v -> activity().goAddMember(getArguments()));
        return view;
    }

    @Override
    public void taskSuccess(Object tag, Object result) {
        if (!isAdded()) {
            return;
        }
        ArrayList<Acl> acls = ((GetAclResponse) result).getAcls();
        // The activity holds the same list the adapter shows, and the click handlers look
        // positions up there.
        activity().setAcls(acls);
        // A new adapter on each read replaces the rows of any earlier one.
        adapter = new ShareMemberAdapter(requireActivity(), acls, this);
        rvMembers.setAdapter(adapter);
        showEmpty();
    }

    private void showEmpty() {
        // Uses the adapter's count, so the empty text also follows removals made by removeMember.
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Offers the privileges; the one picked becomes the member's.
     */
    @Override
    public void onItemClicked(int pos) {
        // A click may come from a row that no longer has an adapter position.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // The user id is taken now, so the change finds the member by id even if the server's list
        // order differs from the one shown. After a successful change, load reads the list again
        // to show the new icon.
        String userId = activity().getAcls().get(pos).shareForUserid;
        // The same codes and names that AddMemberFragment offers; the dialog's which index picks
        // the code.
        List<String> codes = AddMemberFragment.privilegeCodes(requireContext(), activity().isFolder());
        String[] names = new String[codes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = AddMemberFragment.privilegeName(requireContext(), codes.get(i));
        }
        AlertDialogComponent.showMessage(requireContext(), memberName(pos), names, (dialog, which) ->
                change(acls -> {
                    // Matched without regard to case, like the match in
                    // SearchMemberResultsFragment.
                    for (Acl acl : acls) {
                        if (acl.shareForUserid.equalsIgnoreCase(userId)) {
                            acl.privilege = codes.get(which);
                        }
                    }
                }, this::load));
    }

    /**
     * Asks first; the member loses its access to the entry.
     */
    @Override
    public void onDeleteClicked(int pos) {
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        String userId = activity().getAcls().get(pos).shareForUserid;
        AlertDialogComponent.showMessage(requireContext(), getString(R.string.long_click_delete),
                getString(R.string.dialog_delete_confirm, memberName(pos)), (dialog, which) ->
                        change(acls -> {
                            // Runs backwards so that removing an item does not skip the one after
                            // it.
                            for (int i = acls.size() - 1; i >= 0; i--) {
                                if (acls.get(i).shareForUserid.equalsIgnoreCase(userId)) {
                                    acls.remove(i);
                                }
                            }
                        }, () -> {
                            // No reload here: the row at pos is removed locally, then the empty
                            // text is updated.
                            adapter.removeMember(pos);
                            showEmpty();
                        }), null);
    }

    private String memberName(int pos) {
        Acl acl = activity().getAcls().get(pos);
        // Falls back to the user id when there is no nickname.
        return acl.shareForNickName != null ? acl.shareForNickName : acl.shareForUserid;
    }

    /**
     * Makes a change to the members off the main thread; done runs when the server took it.
     */
    private void change(MemberChange change, Runnable done) {
        ShareSettingActivity activity = activity();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        new ApiCallTask(() -> changeMembers(activity, apiConfig, change), response -> {
            if (!isAdded()) {
                return;
            }
            // On failure the list is read again so the screen matches the server.
            if (response == null || response.getStatus() != 0) {
                ShareSettingFragment.showFailure(requireContext(), response == null ? null : response.getStatus());
                load();
                return;
            }
            // done runs only when the fragment is still added and the status is 0.
            done.run();
        }).execute();
    }

    /**
     * Reads the entry's sharing again, makes the change to its members and sends them back, with
     * the other settings kept: a share code open to everyone stays open, and an entry without one
     * gets one that only its members can use. Runs off the main thread.
     */
    static ApiResponse changeMembers(ShareSettingActivity activity, ApiConfig apiConfig, MemberChange change)
            throws APIException {
        GetAclResponse now = (GetAclResponse) new GetAclHelper(activity.isFolder(), activity.getEntryId(),
                activity.getClientSet(), 0).process(apiConfig);
        // A failed read is returned as it is, so the change is never applied and nothing is
        // written.
        if (now.getStatus() != 0) {
            return now;
        }
        // The change is applied to the server's current list, not the one on screen, so changes
        // made elsewhere in the meantime are kept.
        ArrayList<Acl> acls = now.getAcls();
        change.apply(acls);
        // nonMemberPrivilege and the folder quota come from the read reply, which carries those
        // settings into the write.
        return new SetAclHelper(activity.isFolder(), activity.getEntryId(), false, false, false, null, null, false,
                acls, ShareSettingFragment.nonMemberPrivilege(now), now.getFolderquota(), 0,
                activity.getClientSet()).process(apiConfig);
    }
}
