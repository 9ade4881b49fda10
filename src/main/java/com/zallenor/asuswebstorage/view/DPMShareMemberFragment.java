/*
 * Shows the applicant of a share request apart from the other members, lists the members, then
 * swaps their ids for nicknames fetched in the background. onActivityCreated sets up the toolbar
 * and config, takes the applicant out of the user list, binds the rest to the adapter and starts
 * GetNicknamesTask with every id. taskSuccess is the callback for that task: it writes nicknames
 * into the same DPMUser objects and refreshes the list. The fragment and its adapter share one
 * list, which is changed in place.
 */
package com.zallenor.asuswebstorage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.GetNicknamesTask;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.folder.BrowseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obmevia.aws.api.entity.DPMUser;

public class DPMShareMemberFragment extends BrowseFragment implements AsyncTaskListener {

    public static final String TAG = DPMShareMemberFragment.class.getSimpleName();
    /**
     * Toolbar back goes through backProcess with no view, so it pops this page like the other back
     * paths.
     */
    public BaseDrawerToolbarInterface.BackClickListener backClickListener = () -> backProcess(null);

    private TextView tvApplicant;
    private RecyclerView rvShareMembers;
    private DPMShareMemberAdapter adapter;
    private List<DPMUser> users;
    private DPMUser applicantUser;
    /**
     * 初始化，傳入 Bundle，建立新的元件
     */
    public static DPMShareMemberFragment newInstance(Bundle bundle, List<DPMUser> users) {
        // The list is stored as given, so the caller's list is the one the applicant is later
        // removed from.
        DPMShareMemberFragment fragment = new DPMShareMemberFragment(users);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DPMShareMemberFragment(List<DPMUser> users) {
        this.users = users;
    }

    /**
     * For the fragment manager, which makes the page anew after a rotation or process death; the
     * list is not kept, so the page then shows no users.
     */
    public DPMShareMemberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier pass is reused, so the child lookups below are repeated on
        // it.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_dpm_share_member, container, false);
        }
        tvApplicant = fragmentView.findViewById(R.id.tv_applicant);
        rvShareMembers = fragmentView.findViewById(R.id.rv_share_members);

        context = getActivity();
        baseDrawerActivity = (BaseDrawerActivity) getActivity();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //init UI
        baseDrawerActivity.setHomeIsBack(true);
        baseDrawerActivity.getSupportActionBar().setTitle(getString(R.string.file_approval_management_menu1));
        baseDrawerActivity.nowBrowseType = -531;
        // The config under key "0" supplies the userid that setInitContentView matches against and
        // is passed to the nickname task.
        baseDrawerActivity.apiConfig = ASUSWebstorage.getApiCfg("0");
        baseDrawerActivity.setBackClickListener(backClickListener);
        // Order matters: the applicant must be taken out of users before the list is bound and
        // before the ids are collected for the nickname lookup.
        setInitContentView();
        setInitShareMemberList();
        getUserNickNameFunction();
    }

    @Override
    public void taskSuccess(Object tag, Object value) {
        // Only the nickname task's result is handled; its value is read as a map from user id to
        // nickname.
        if (tag.equals(GetNicknamesTask.TAG)) {
            Map<String, String> nickNames = (Map<String, String>) value;
            String applicantNickName = applicantUser == null ? null : nickNames.get(applicantUser.userId);
            if (applicantNickName != null) {
                tvApplicant.setText(applicantNickName);
            }
            if (users != null && users.size() > 0) {
                for (DPMUser user: users) {
                    if (nickNames.get(user.userId) != null) {
                        // The entry's userId is overwritten with the nickname, so it holds "Amy"
                        // instead of "a@x" afterwards; ids with no nickname stay as they are.
                        user.userId = nickNames.get(user.userId);
                    }
                }
                if (adapter != null) {
                    adapter.setUsers(users);
                    adapter.notifyDataSetChanged();
                }
                else {
                    // With no adapter yet, the list is built here instead of refreshed.
                    setInitShareMemberList();
                }
            }
        }
    }

    @Override
    public void taskFail(Object tag) {

    }

    @Override
    public void taskOtherProblem(Object tag, Object value) {

    }


    @Override
    protected void backProcess(View convertView) {
        super.backProcess(convertView);
        // The base handling runs first, then this page leaves the back stack.
        baseDrawerActivity.getSupportFragmentManager().popBackStack();
    }

    private void setInitContentView() {
        if (users != null && users.size() > 0) {
            for (DPMUser user: users) {
                // Matching ignores case and takes the first hit; the break right after remove also
                // ends the for-each loop, which would otherwise throw
                // ConcurrentModificationException on its next step.
                if (user.userId.equalsIgnoreCase(baseDrawerActivity.apiConfig.userid)) {
                    applicantUser = user;
                    users.remove(user);
                    break;
                }
            }
            // The raw id shows until taskSuccess replaces it with a nickname.
            tvApplicant.setText(applicantUser.userId);
        }
    }

    private void setInitShareMemberList() {
        rvShareMembers.setLayoutManager(new LinearLayoutManager(baseDrawerActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(baseDrawerActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_very_light_pink));
        // The view, and so its list, is kept when the page comes back from the back stack.
        if (rvShareMembers.getItemDecorationCount() == 0) {
            rvShareMembers.addItemDecoration(dividerItemDecoration);
        }
        // The adapter gets the same list object, so later in-place edits show after
        // notifyDataSetChanged.
        adapter = new DPMShareMemberAdapter(users);
        rvShareMembers.setAdapter(adapter);
    }

    private void getUserNickNameFunction() {
        // The applicant's id goes first, then every other member's; with no users the task still
        // runs, possibly with an empty list.
        List<String> userEmails = new ArrayList<>();
        if (applicantUser != null) {
            userEmails.add(applicantUser.userId);
        }
        if (users != null && users.size() > 0) {
            for (DPMUser user: users) {
                userEmails.add(user.userId);
            }
        }
        GetNicknamesTask getNicknamesTask = new GetNicknamesTask(baseDrawerActivity, baseDrawerActivity.apiConfig, userEmails);
        getNicknamesTask.setAsyncTaskInterface(this);
        getNicknamesTask.execute(null,null);
    }

}
