/*
 * Wraps one run-time permission request per instance. The constructor keeps the activity, the
 * permissions and the listener, and requestPermissions either reports success at once or asks the
 * system with request code 7001. requestPermissionsResult, fed from the activity's callback, turns
 * the system's answer into exactly one listener call.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of run-time permissions and tells the listener whether all were granted. The
 * activity passes its onRequestPermissionsResult on to requestPermissionsResult.
 */
public class PermissionUtil {
	/**
	 * Results with any other code are ignored, so the activity must not use 7001 for its own
	 * requests.
	 */
	private static final int REQUEST_CODE = 7001;

	public interface RequestListener {
		void requestSuccess();

		void requestFail(String[] deniedPermissions);
	}

	private final Activity activity;
	private final String[] permissions;
	private final RequestListener listener;

	public PermissionUtil(Activity activity, String[] permissions, RequestListener listener) {
		this.activity = activity;
		this.permissions = permissions;
		this.listener = listener;
	}

	/**
	 * True for an empty permissions array, since the loop finds nothing missing.
	 */
	public boolean isHasPermission() {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reports success at once when everything is granted already.
	 */
	public void requestPermissions() {
		if (isHasPermission()) {
			listener.requestSuccess();
		} else {
			ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
		}
	}

	/**
	 * permissions here is the system's list from the callback, not the field.
	 */
	public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			// A permission without a matching grant result counts as denied; the system gives
			// empty arrays when a request is interrupted.
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		// An empty answer goes to requestFail with an empty denied array.
		if (denied.isEmpty() && permissions.length > 0) {
			listener.requestSuccess();
		} else {
			listener.requestFail(denied.toArray(new String[0]));
		}
	}
}
