/*
 * Checks the trimmed keyword, then runs SearchMemberListHelp through ApiCallTask and handles the
 * reply on the fragment. An error status goes to ShareSettingFragment.showFailure, an empty list
 * shows the not-found text, and a non-empty list hides the keyboard and hands the members and this
 * fragment's arguments to the activity. The search button stays disabled while a request runs.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.SearchMemberListResponse;
import net.obmevia.aws.api.helper.SearchMemberListHelp;

/**
 * The search for members to add to an entry's sharing (in ShareSettingActivity): accounts whose
 * id, e-mail address or nickname holds the keyword. When some are found they are listed in
 * SearchMemberResultsFragment, which gets this screen's arguments (with the privilege chosen in
 * AddMemberFragment); when none is, the screen says so.
 */
public class SearchMemberFragment extends Fragment {
    public static final String TAG = SearchMemberFragment.class.getSimpleName();

    private EditText etKeyword;
    private TextView tvNotFound;
    private View btnSearch;

    public static SearchMemberFragment newInstance(Bundle args) {
        SearchMemberFragment fragment = new SearchMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_member, container, false);
        etKeyword = view.findViewById(R.id.et_search_member_keyword);
        tvNotFound = view.findViewById(R.id.tv_search_member_not_found);
        btnSearch = view.findViewById(R.id.btn_search_member_go);
        btnSearch.setOnClickListener(v -> search());
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search key starts a search; returning true consumes it, and
            // other actions keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        return view;
    }

    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        // Hides the previous not-found text before each attempt.
        tvNotFound.setVisibility(View.GONE);
        // A keyword of spaces alone is empty after trim, and no request is sent.
        if (keyword.isEmpty()) {
            etKeyword.setError(getString(R.string.share_search_keyword_needed));
            return;
        }
        // Taken before the request so the callback does not need requireActivity, which throws
        // once the fragment is detached.
        ShareSettingActivity activity = (ShareSettingActivity) requireActivity();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        // Blocks a second search until this one replies; the button is re-enabled only if the
        // fragment is still added.
        btnSearch.setEnabled(false);
        new ApiCallTask(() -> new SearchMemberListHelp(keyword).process(apiConfig), response -> {
            // The reply may arrive after the user has left, when views and requireContext can no
            // longer be used.
            if (!isAdded()) {
                return;
            }
            btnSearch.setEnabled(true);
            if (response == null || response.getStatus() != 0) {
                // A null reply passes a null status to showFailure.
                ShareSettingFragment.showFailure(requireContext(), response == null ? null : response.getStatus());
            } else if (((SearchMemberListResponse) response).getMemberList().isEmpty()) {
                tvNotFound.setText(getString(R.string.share_search_not_found, keyword));
                tvNotFound.setVisibility(View.VISIBLE);
            } else {
                activity.hideKeyBoard();
                activity.goSearchMemberResults(getArguments(), ((SearchMemberListResponse) response).getMemberList());
            }
        }).execute();
    }
}
