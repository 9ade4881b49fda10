/*
 * Shows the found accounts through SearchMemberResultAdapter. On the add button it collects the
 * ticked ones as user ids and runs ShareMembersFragment.changeMembers with a change that updates
 * or appends their Acl entries. Only after the server accepts does it send each new member the
 * share mail and pop back to the member list, which reloads itself when it shows again. memberList
 * is handed over in newInstance, not through the arguments.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.view.shared.adapter.SearchMemberResultAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.SearchMember;

/**
 * The accounts a member search found (in ShareSettingActivity), to tick. The ticked ones become
 * members of the entry with the privilege chosen in AddMemberFragment (a member already there gets
 * that privilege), each is sent the share mail, and the screen returns to the member list.
 */
public class SearchMemberResultsFragment extends Fragment {
    public static final String TAG = SearchMemberResultsFragment.class.getSimpleName();

    private List<SearchMember> memberList;
    private SearchMemberResultAdapter adapter;
    private View btnAdd;

    public static SearchMemberResultsFragment newInstance(Bundle args, List<SearchMember> memberList) {
        SearchMemberResultsFragment fragment = new SearchMemberResultsFragment();
        fragment.setArguments(args);
        fragment.memberList = memberList;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_member_results, container, false);
        RecyclerView rvResults = view.findViewById(R.id.rv_search_member_results);
        rvResults.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SearchMemberResultAdapter(requireContext(), memberList);
        rvResults.setAdapter(adapter);
        btnAdd = view.findViewById(R.id.btn_search_member_add);
        btnAdd.setOnClickListener(v -> add());
        return view;
    }

    private void add() {
        List<String> userIds = new ArrayList<>();
        for (SearchMember member : adapter.getSelectedItem().values()) {
            // Prefers the e-mail address and falls back to the account id when the address is null
            // or empty. The same string is matched against the Acl list and used for the mail.
            userIds.add(member.getEmail() != null && !member.getEmail().isEmpty() ? member.getEmail() : member.getAccountId());
        }
        // With nothing ticked, a hint is shown instead of sending a request.
        if (userIds.isEmpty()) {
            Toast.makeText(requireContext(), R.string.share_select_members, Toast.LENGTH_SHORT).show();
            return;
        }
        String privilege = requireArguments().getString(AddMemberFragment.ARG_PRIVILEGE);
        ShareSettingActivity activity = (ShareSettingActivity) requireActivity();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        btnAdd.setEnabled(false);
        new ApiCallTask(() -> ShareMembersFragment.changeMembers(activity, apiConfig, acls -> {
            for (String userId : userIds) {
                boolean member = false;
                for (Acl acl : acls) {
                    // Compared without regard to case, and every matching entry is updated, so a
                    // member already on the list gets the new privilege instead of a duplicate
                    // entry.
                    if (acl.shareForUserid.equalsIgnoreCase(userId)) {
                        acl.privilege = privilege;
                        member = true;
                    }
                }
                if (!member) {
                    // A user not found on the list is appended with the chosen privilege.
                    acls.add(new Acl(userId, privilege));
                }
            }
        }), response -> {
            if (!isAdded()) {
                return;
            }
            btnAdd.setEnabled(true);
            // On failure no mail is sent and the screen stays, so the user can try again.
            if (response == null || response.getStatus() != 0) {
                ShareSettingFragment.showFailure(requireContext(), response == null ? null : response.getStatus());
                return;
            }
            for (String userId : userIds) {
                activity.sendShareMailAction(userId, activity.getDisplayName());
            }
            // Pops back to the back-stack entry named ShareMembersFragment.TAG and keeps that
            // entry (flag 0), which drops the add and search screens.
            activity.getSupportFragmentManager().popBackStack(ShareMembersFragment.TAG, 0);
        }).execute();
    }
}
