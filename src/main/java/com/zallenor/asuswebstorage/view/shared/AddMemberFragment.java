/*
 * Fills a radio group with one button per privilege code the entry type allows and checks the
 * first. On the search button it passes a copy of its arguments plus the chosen code to the
 * activity's goSearchMember. privilegeCodes and privilegeName are shared with
 * ShareMembersFragment, which uses the same list and names when changing an existing member's
 * privilege, so both screens offer the same choices in the same order.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of adding members to an entry's sharing (in ShareSettingActivity): the privilege
 * the new members get. The search for them comes next (SearchMemberFragment), with the chosen
 * privilege code in its arguments under ARG_PRIVILEGE.
 */
public class AddMemberFragment extends Fragment {
    public static final String TAG = AddMemberFragment.class.getSimpleName();
    static final String ARG_PRIVILEGE = "privilege";

    private RadioGroup rgPrivilege;
    /**
     * Same order as the radio buttons, so a button's index in the group is its code's index.
     */
    private List<String> codes;

    public static AddMemberFragment newInstance(Bundle args) {
        AddMemberFragment fragment = new AddMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_member, container, false);
        rgPrivilege = view.findViewById(R.id.rg_member_privilege);
        // Casts the host, so the fragment only works inside ShareSettingActivity; isFolder decides
        // whether the upload-only code is offered.
        codes = privilegeCodes(requireContext(), ((ShareSettingActivity) requireActivity()).isFolder());
        for (int i = 0; i < codes.size(); i++) {
            RadioButton button = new RadioButton(requireContext());
            // Each button needs an id for RadioGroup.check and getCheckedRadioButtonId, and
            // generateViewId supplies one.
            button.setId(View.generateViewId());
            button.setText(privilegeName(requireContext(), codes.get(i)));
            rgPrivilege.addView(button);
            // The first code, can edit, starts checked, so a choice always exists.
            if (i == 0) {
                rgPrivilege.check(button.getId());
            }
        }
        view.findViewById(R.id.btn_add_member_search).setOnClickListener(v -> goSearch());
        return view;
    }

    /**
     * The title is set in onResume, so it comes back when the user returns here from the search.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ShareSettingActivity) requireActivity()).getSupportActionBar().setTitle(R.string.shares_setting_add_member);
    }

    private void goSearch() {
        // Maps the checked button back to its code by its position among the group's children.
        // With nothing checked, the id is -1, findViewById gives null, indexOfChild gives -1, and
        // Math.max falls back to the first code.
        int checked = rgPrivilege.indexOfChild(rgPrivilege.findViewById(rgPrivilege.getCheckedRadioButtonId()));
        // Copies the arguments, so whatever they carry goes on to the search without this
        // fragment's own bundle changing.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        args.putString(ARG_PRIVILEGE, codes.get(Math.max(0, checked)));
        ((ShareSettingActivity) requireActivity()).goSearchMember(args);
    }

    /**
     * The privilege codes a member can be given, in the order offered: can edit, can edit but not
     * share, can download, and for a folder upload only.
     */
    static List<String> privilegeCodes(Context context, boolean isFolder) {
        List<String> codes = new ArrayList<>();
        codes.add(ConfigUtility.getCanEditPermission(context));
        codes.add(ConfigUtility.getCanEditNotSharePermission(context));
        codes.add(ConfigUtility.getCanDownloadPermission(context));
        if (isFolder) {
            codes.add(ConfigUtility.getUploadOnlyPermission(context));
        }
        return codes;
    }

    /**
     * The name of a privilege code; an unknown code as it is.
     */
    static String privilegeName(Context context, String code) {
        if (code.equals(ConfigUtility.getCanEditPermission(context))) {
            return context.getString(R.string.share_privilege_can_edit);
        } else if (code.equals(ConfigUtility.getCanEditNotSharePermission(context))) {
            return context.getString(R.string.share_privilege_can_edit_not_share);
        } else if (code.equals(ConfigUtility.getCanDownloadPermission(context))) {
            return context.getString(R.string.share_privilege_can_download);
        } else if (code.equals(ConfigUtility.getUploadOnlyPermission(context))) {
            return context.getString(R.string.share_privilege_upload_only);
        } else if (code.equals(ConfigUtility.getReadOnlyPermission(context))) {
            return context.getString(R.string.share_privilege_read_only);
        }
        return code;
    }
}
