/*
 * Sets up the host side of a download test in one call. It registers the binder of a freshly
 * created DownloadService, so the app's bindService for that component reaches it. It then reads
 * ExternalFolderActivity's static storage path by reflection, creates that folder and makes it the
 * external storage directory. Call it before any screen that binds the service or browses local
 * folders.
 */
package com.zallenor.asuswebstorage.services;

import android.app.Application;
import android.content.ComponentName;

import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The host's part in the download tests: the download service, which Android would create when the
 * app binds it, and the device's storage.
 */
public final class DownloadHost {
	private DownloadHost() {
	}

	/**
	 * A new download service for the app to bind; returns the device's storage: the folder that
	 * ExternalFolderActivity browses from (fixed when its class loads, as in a process), made the
	 * storage of this test's application too.
	 */
	public static File device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		// The private static path is already fixed when the class loads, so the test storage has
		// to follow that path; it cannot be redirected.
		Field root = ExternalFolderActivity.class.getDeclaredField("externalStoragePath");
		root.setAccessible(true);
		File storage = new File((String) root.get(null));
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		return storage;
	}
}
