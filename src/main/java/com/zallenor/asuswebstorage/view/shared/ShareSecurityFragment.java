/*
 * Reads the link's current password flag and expiry from the arguments, sets both switches and
 * their hints, and shows each input only while its switch is on. On save it checks the inputs and
 * turns the switches and typed values into what to clear and what to set. It sends these in one
 * SetAdvancedSharecodeHelper call through ApiCallTask, and leaves the screen only when the status
 * is 0. hadPassword and hadExpiry are set once in onCreateView and are what save compares against,
 * so the view must exist before save can run.
 */
package com.zallenor.asuswebstorage.view.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.ApiCallTask;
import com.zallenor.asuswebstorage.utility.StringUtility;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.SetAdvancedSharecodeHelper;

/**
 * The security of an entry's open share link (in ShareSettingActivity): a password that whoever
 * opens the link must give, and the number of days the link stays valid. The server never tells
 * the password, so one already set is kept unless a new one is typed or the password is turned
 * off; the same holds for the expiry. Saving goes back to the screen before.
 */
public class ShareSecurityFragment extends Fragment {
    public static final String TAG = ShareSecurityFragment.class.getSimpleName();
    /**
     * Arguments: whether the link has a password now (1) and its expiry now ("" for none).
     */
    static final String ARG_PASSWORD_NEEDED = "ispasswordneeded";
    static final String ARG_EXPIRED_TIME = "expiredtime";

    private SwitchCompat swPassword;
    private EditText etPassword;
    private SwitchCompat swExpiry;
    private EditText etExpiryDays;
    private View btnSave;
    /**
     * Whether the link had a password when the screen opened; if so, an empty password field means
     * keep it rather than an error.
     */
    private boolean hadPassword;
    /**
     * Whether the link had an expiry when the screen opened; if so, an empty days field means keep
     * it.
     */
    private boolean hadExpiry;

    public static ShareSecurityFragment newInstance(Bundle args) {
        ShareSecurityFragment fragment = new ShareSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_security, container, false);
        swPassword = view.findViewById(R.id.sw_share_password);
        etPassword = view.findViewById(R.id.et_share_password);
        swExpiry = view.findViewById(R.id.sw_share_expiry);
        etExpiryDays = view.findViewById(R.id.et_share_expiry_days);
        TextView tvExpiry = view.findViewById(R.id.tv_share_expiry);
        btnSave = view.findViewById(R.id.btn_share_security_save);

        // Without arguments, getInt gives 0, so the password switch starts off.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        hadPassword = args.getInt(ARG_PASSWORD_NEEDED) == 1;
        String expiredTime = args.getString(ARG_EXPIRED_TIME);
        hadExpiry = !StringUtility.isEmpty(expiredTime);
        swPassword.setChecked(hadPassword);
        etPassword.setHint(hadPassword ? R.string.share_password_keep : R.string.share_password_new);
        swExpiry.setChecked(hadExpiry);
        tvExpiry.setText(hadExpiry ? getString(R.string.share_expiry_date, ShareSettingFragment.expiryText(expiredTime))
                : getString(R.string.share_expiry_never));
        etExpiryDays.setHint(hadExpiry ? R.string.share_expiry_keep : R.string.share_expiry_days);
        // Run once here so the inputs match the switches. The listeners are attached after
        // setChecked, so setting the starting state fires nothing.
        showInputs();
        swPassword.setOnCheckedChangeListener((button, checked) -> showInputs());
        swExpiry.setOnCheckedChangeListener((button, checked) -> showInputs());
        btnSave.setOnClickListener(v -> save());
        return view;
    }

    private void showInputs() {
        etPassword.setVisibility(swPassword.isChecked() ? View.VISIBLE : View.GONE);
        etExpiryDays.setVisibility(swExpiry.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void save() {
        String password = etPassword.getText().toString();
        // The password is taken exactly as typed, spaces included; only the days are trimmed.
        String days = etExpiryDays.getText().toString().trim();
        // A switched-on password with an empty field is refused only when there is no old password
        // to keep.
        if (swPassword.isChecked() && password.isEmpty() && !hadPassword) {
            etPassword.setError(getString(R.string.share_password_needed));
            return;
        }
        // With the switch on, an empty field passes only when an old expiry exists to keep;
        // otherwise the days must parse above 0, so "0" or "-3" is refused.
        if (swExpiry.isChecked() && (days.isEmpty() ? !hadExpiry : Integer.parseInt(days) <= 0)) {
            etExpiryDays.setError(getString(R.string.share_expiry_days_needed));
            return;
        }
        ShareSettingActivity activity = (ShareSettingActivity) requireActivity();
        activity.hideKeyBoard();
        ApiConfig apiConfig = ASUSWebstorage.getApiCfg("0");
        boolean isFolder = activity.isFolder();
        String entryId = activity.getEntryId();
        // Cases: switch off with an old password clears it; switch on with an empty field sends
        // neither a clear nor a new password, so the old one stays; switch on with text sends that
        // text.
        boolean clearPassword = !swPassword.isChecked() && hadPassword;
        String newPassword = swPassword.isChecked() && !password.isEmpty() ? password : null;
        boolean clearExpiry = !swExpiry.isChecked() && hadExpiry;
        // Same cases for the expiry: "30" is sent as the string "30", and an empty field with the
        // switch on keeps the old expiry.
        String newDays = swExpiry.isChecked() && !days.isEmpty() ? days : null;
        // Stays disabled until the reply arrives, so a second tap cannot send the change twice.
        btnSave.setEnabled(false);
        new ApiCallTask(() -> new SetAdvancedSharecodeHelper(isFolder, entryId, false, clearPassword, clearExpiry,
                newPassword, newDays, false, null, 0).process(apiConfig), response -> {
            // The reply can come after the fragment has left its activity; nothing is touched
            // then.
            if (!isAdded()) {
                return;
            }
            btnSave.setEnabled(true);
            // A null response means no server answered, so showFailure gets null; otherwise it
            // gets the status.
            if (response == null || response.getStatus() != 0) {
                ShareSettingFragment.showFailure(requireContext(), response == null ? null : response.getStatus());
                return;
            }
            Toast.makeText(requireContext(), R.string.share_security_saved, Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }).execute();
    }
}
