package com.zallenor.asuswebstorage;

import android.app.ActivityManager;

import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the host does otherwise than a device, for tests that run one after another in one JVM.
 */
public final class TestDevice {
	private TestDevice() {
	}

	/** The running services in an ArrayList, as a device's ActivityManager gives them (the app casts to it). */
	@Implements(ActivityManager.class)
	public static class RunningServices extends ShadowActivityManager {
		@Implementation
		@Override
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<>(super.getRunningServices(maxNum));
		}
	}

	/**
	 * Puts the app back on a device where no one has signed in: the app's own sign-out, and its
	 * database helper made again for this test's application (the helper keeps the context of the
	 * first one, which never changes in a device's process).
	 */
	public static void signOut() throws Exception {
		ASUSWebstorage.logoutFunction(RuntimeEnvironment.getApplication());
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
