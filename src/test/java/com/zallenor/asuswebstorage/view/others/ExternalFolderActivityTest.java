package com.zallenor.asuswebstorage.view.others;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.services.DownloadHost;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.FolderBrowseHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Choosing a local folder in ExternalFolderActivity, from the main screen's entry menu: the chosen
 * file or folder downloaded into it; and local files chosen there uploaded into the folder listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalFolderActivityTest {
	private String user;
	private ApiConfig cfg;
	private String sync;
	private File storage;

	@Before
	public void setUp() throws Exception {
		storage = DownloadHost.newProcess();
		user = "dl" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		sync = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
	}

	@After
	public void tearDown() throws Exception {
		DownloadHost.endProcess();
	}

	private static byte[] random(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	/** Opens the local folder in the chooser and confirms it. */
	private static ExternalFolderActivity chooseFolder(String name) {
		ExternalFolderActivity chooser = AppRun.follow(ExternalFolderActivity.class);
		DownloadHost.row(chooser.findViewById(R.id.rv_item_list), R.id.tv_external_storage_name, name).performClick();
		AppRun.waitFor("the folder opened", () -> chooser.getSupportActionBar().getTitle().toString().equals(name));
		AppRun.click(chooser, R.id.btn_select_item_complete);
		return chooser;
	}

	@Test
	public void fileIsDownloadedIntoTheChosenFolder() throws Exception {
		byte[] data = random(200_000);
		DownloadHost.file(cfg, sync, "report.bin", data);
		File local = new File(storage, "Reports");
		local.mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		DownloadHost.entryMenu(main, "report.bin", R.id.browse_entry_download);
		chooseFolder("Reports");
		AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File saved = new File(local, "report.bin");
		AppRun.waitFor("the download", saved::exists);
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		// The download service's notification opens the saved file.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		AppRun.waitFor("the open-file notification", () -> Shadows.shadowOf(nm).getNotification(saved.hashCode()) != null);
		PendingIntent open = Shadows.shadowOf(nm).getNotification(saved.hashCode()).fullScreenIntent;
		assertTrue(Shadows.shadowOf(open).isImmutable());
		Intent view = Shadows.shadowOf(open).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/Reports/report.bin"));
	}

	@Test
	public void folderWithSubfolderIsDownloadedIntoTheChosenFolder() throws Exception {
		String trip = DownloadHost.folder(cfg, sync, "Trip");
		byte[] plan = random(1_000), photo = random(150_000);
		DownloadHost.file(cfg, trip, "plan.txt", plan);
		DownloadHost.file(cfg, DownloadHost.folder(cfg, trip, "Day 1"), "photo.jpg", photo);
		File local = new File(storage, "Backups");
		local.mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		DownloadHost.entryMenu(main, "Trip", R.id.browse_entry_download);
		ExternalFolderActivity chooser = chooseFolder("Backups");
		AppRun.waitFor("the chooser to close", chooser::isFinishing);

		File savedPlan = new File(local, "Trip/plan.txt"), savedPhoto = new File(local, "Trip/Day 1/photo.jpg");
		AppRun.waitFor("the downloads", () -> savedPlan.exists() && savedPhoto.exists());
		assertArrayEquals(plan, Files.readAllBytes(savedPlan.toPath()));
		assertArrayEquals(photo, Files.readAllBytes(savedPhoto.toPath()));
	}

	@Test
	public void localFilesAreUploadedIntoTheFolderListed() throws Exception {
		String inbox = DownloadHost.folder(cfg, sync, "Inbox");
		File outbox = new File(storage, "Outbox");
		outbox.mkdirs();
		byte[] minutes = random(3_000), todo = random(120_000);
		Files.write(new File(outbox, "minutes.txt").toPath(), minutes);
		Files.write(new File(outbox, "TODO").toPath(), todo); // a name that reads as Base64 too

		BaseDrawerActivity main = AppRun.mainScreen(user);
		DownloadHost.row(main.findViewById(R.id.rv_browse_list), R.id.tv_browse_item_name, "Inbox").performClick();
		AppRun.waitFor("Inbox listed", () -> "Inbox".contentEquals(main.getSupportActionBar().getTitle()));
		DownloadHost.drawer(main, R.id.main_drawer_upload_device_storage);
		ExternalFolderActivity chooser = AppRun.follow(ExternalFolderActivity.class);
		RecyclerView list = chooser.findViewById(R.id.rv_item_list);
		DownloadHost.row(list, R.id.tv_external_storage_name, "Outbox").performClick();
		DownloadHost.row(list, R.id.tv_external_storage_name, "minutes.txt").performClick();
		DownloadHost.row(list, R.id.tv_external_storage_name, "TODO").performClick();
		AppRun.click(chooser, R.id.btn_select_item_complete);

		Map<String, byte[]> uploaded = new HashMap<>();
		AppRun.waitFor("the uploads", () -> {
			try {
				for (FileInfo f : ((FolderBrowseResponse) new FolderBrowseHelper(inbox, 1, 0, false, 0, -1).process(cfg)).getFileList()) {
					uploaded.put(f.getDisplay(), DownloadHost.content(cfg, f.getId()));
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return uploaded.size() == 2;
		});
		assertArrayEquals(minutes, uploaded.get("minutes.txt"));
		assertArrayEquals(todo, uploaded.get("TODO"));
	}
}
