package com.zallenor.asuswebstorage.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.helper.DirectUploadHelper;
import net.obmevia.aws.api.helper.FolderCreateHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The host's part in the download tests: a fresh process's download service, which Android would
 * create when the app binds it; files and folders on the stand-in; and the main screen's menus.
 */
public final class DownloadHost {
	private DownloadHost() {
	}

	/**
	 * As in a new process, since static fields outlive the application of one test: the database
	 * helper and the account in use forgotten (this test's application opens its own database), no
	 * upload running, no download service bound yet, none downloading; a bind then gets a new service.
	 * The device's storage stays: the folder that ExternalFolderActivity browses from (fixed when its
	 * class loads, as in a process) is returned, and is the storage of this test's application too.
	 */
	public static File newProcess() throws Exception {
		forget();
		ASUSWebstorage.setWebstorageDefaultConfig();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		Field root = ExternalFolderActivity.class.getDeclaredField("externalStoragePath");
		root.setAccessible(true);
		File storage = new File((String) root.get(null));
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		return storage;
	}

	/** Once the uploads and downloads are done, forgets the process's static state for the next test. */
	public static void endProcess() throws Exception {
		AppRun.waitFor("the uploads and downloads to end", () -> !ASUSWebstorage.uploadTasking && !DownloadService.isDownLoading);
		forget();
	}

	private static void forget() throws Exception {
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((DBHelper) instance.get(null)).close();
		}
		instance.set(null, null);
		ServiceInstance.getInstance().reset();
		ASUSWebstorage.setAccSetting(null);
		ASUSWebstorage.localSetting = null;
		ApiCookies.deviceId = "";
		AWSUploader.logout(RuntimeEnvironment.getApplication());
		ASUSWebstorage.serviceBinding = false;
		ASUSWebstorage.downloadInterface = null;
		DownloadService.isDownLoading = false;
		DownloadService.nowDownloadItem = null;
	}

	public static String folder(ApiConfig cfg, String parent, String name) throws Exception {
		EntryOperationResponse made = (EntryOperationResponse) new FolderCreateHelper(parent, name, null, false).process(cfg);
		assertEquals(0, made.getStatus());
		return made.getId();
	}

	public static String file(ApiConfig cfg, String parent, String name, byte[] data) throws Exception {
		File tmp = File.createTempFile("seed", ".bin");
		Files.write(tmp.toPath(), data);
		EntryOperationResponse made = (EntryOperationResponse) new DirectUploadHelper("1", name, tmp.getPath(), null, parent,
				"0", "0").process(cfg);
		assertEquals(0, made.getStatus());
		return made.getId();
	}

	/** The current content of a file on the stand-in. */
	public static byte[] content(ApiConfig cfg, String fileId) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("https://" + cfg.getWebRelay() + "/webrelay/directdownload/"
				+ cfg.getToken() + "/?dis=sid1&fi=" + fileId + "&pv=0").openConnection();
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A row of a list whose name view shows the name, once shown. */
	public static View row(RecyclerView list, int nameId, String name) {
		View[] row = new View[1];
		AppRun.waitFor(name + " in the list", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(nameId)).getText())) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/** Picks the item of the entry's menu in the main screen's listing. */
	public static void entryMenu(BaseDrawerActivity main, String name, int itemId) {
		row(main.findViewById(R.id.rv_browse_list), R.id.tv_browse_item_name, name).findViewById(R.id.btn_browse_item_more)
				.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = menu.getMenu().findItem(itemId);
		assertNotNull(item);
		Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
	}

	public static void drawer(BaseDrawerActivity main, int itemId) {
		((NavigationView) main.findViewById(R.id.main_navigation)).getMenu().performIdentifierAction(itemId, 0);
	}
}
