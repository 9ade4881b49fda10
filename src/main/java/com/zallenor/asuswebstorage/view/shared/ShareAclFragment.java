/*
 * Base for the sharing screens. The subclass passes its title resource to the constructor and
 * implements taskSuccess. This class sets the title, starts GetAclTask with the host activity's
 * entry details and itself as listener, and reports both kinds of failure through
 * ShareSettingFragment.showFailure.
 */
package com.zallenor.asuswebstorage.view.shared;

import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.ansytask.GetAclTask;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;

/**
 * A sharing screen (in ShareSettingActivity) that shows the entry's sharing as the server holds it:
 * each time it shows, it sets its title and reads the sharing again; taskSuccess shows what was
 * read, and a failed read is told.
 */
abstract class ShareAclFragment extends Fragment implements AsyncTaskListener {
    private final int titleId;

    ShareAclFragment(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity().getSupportActionBar().setTitle(titleId);
        // Loading in onResume means that coming back from a sub-screen refreshes the data.
        load();
    }

    ShareSettingActivity activity() {
        return (ShareSettingActivity) requireActivity();
    }

    void load() {
        ShareSettingActivity activity = activity();
        GetAclTask task = new GetAclTask(activity, ASUSWebstorage.getApiCfg("0"), activity.isFolder(), activity.isBackup(),
                activity.getEntryId(), this);
        task.setClientSet(activity.getClientSet());
        // The cast to Void makes the varargs call pass one null parameter rather than a null
        // array.
        task.execute((Void) null);
    }

    @Override
    public void taskFail(Object tag) {
        // A failure may arrive after the fragment has left, and the message needs a context, hence
        // the guard.
        if (isAdded()) {
            ShareSettingFragment.showFailure(requireContext(), null);
        }
    }

    @Override
    public void taskOtherProblem(Object tag, Object result) {
        if (isAdded()) {
            // result is cast to Integer and passed on to showFailure as the status.
            ShareSettingFragment.showFailure(requireContext(), (Integer) result);
        }
    }
}
