/*
 * Inflates its layout through the Fragment constructor. Once the view exists, it puts the uid from
 * its arguments into the message and wires the back and send buttons to the hosting LoginActivity.
 * The uid is kept in the arguments, so it is still there after the fragment is recreated.
 */
package com.zallenor.asuswebstorage.view.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallenor.asuswebstorage.R;

/**
 * First page of device binding in LoginActivity: tells that this device is not bound to the
 * account yet and asks for the one-time code (LoginActivity.doBinding), whose entry
 * DeviceBindingAuthFragment then shows.
 */
public class DeviceBindingIndexFragment extends Fragment {
    private static final String NAME = "name";

    public static DeviceBindingIndexFragment newInstance(String uid) {
        DeviceBindingIndexFragment fragment = new DeviceBindingIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NAME, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DeviceBindingIndexFragment() {
        super(R.layout.fragment_device_binding_index);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException unless the host is LoginActivity; both buttons call into it.
        final LoginActivity activity = (LoginActivity) requireActivity();
        // With no arguments, uid is null and the message is formatted with null.
        String uid = getArguments() == null ? null : getArguments().getString(NAME);
        TextView tvContent = view.findViewById(R.id.tv_device_binding_index_content);
        tvContent.setText(getString(R.string.login_device_binding_index_message, uid));
        view.findViewById(R.id.ivBtn_device_binding_index_back).setOnClickListener(v -> activity.backFunction());
        view.findViewById(R.id.btn_device_binding_index_send).setOnClickListener(v -> activity.doBinding());
    }
}
