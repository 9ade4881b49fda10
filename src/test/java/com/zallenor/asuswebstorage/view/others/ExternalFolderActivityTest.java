/*
 * Checks the local folder chooser in both directions: cloud entries downloaded into a folder
 * chosen there, and local files chosen there uploaded into the cloud folder listed. Each test gets
 * a fresh account and its MySyncFolder in setUp, seeds cloud content with put and create, and
 * makes its own local folder under the device storage. It then drives the main screen into the
 * chooser. Results are checked by waiting for files on disk, on the service or in the download
 * queue, and comparing their bytes with what was seeded.
 */
package com.zallenor.asuswebstorage.view.others;

import static net.obmevia.aws.api.helper.RelayFilesTest.create;
import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.services.DownloadHost;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Choosing a local folder in ExternalFolderActivity, from the main screen's entry menu or its folder
 * menu: the chosen file or folder, or all entries listed, downloaded into it; and local files chosen
 * there uploaded into the folder listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalFolderActivityTest {
	private String user;
	private ApiConfig cfg;
	private String sync;
	private File storage;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Before
	public void setUp() throws Exception {
		// The device storage root the chooser lists; each test makes its own folder under it.
		storage = DownloadHost.device();
		// A new address per run keeps accounts apart between tests.
		user = "dl" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		sync = RelayFilesTest.mySyncFolder(cfg);
	}

	private static byte[] random(int size) {
		byte[] data = new byte[size];
		// Seeding with the size makes the bytes repeat between runs; within each test the sizes
		// differ, so no two seeded files match.
		new Random(size).nextBytes(data);
		return data;
	}

	/** Opens the local folder in the chooser and confirms it. */
	private static ExternalFolderActivity chooseFolder(String name) {
		// follow picks up the chooser that the previous step started.
		ExternalFolderActivity chooser = AppRun.follow(ExternalFolderActivity.class);
		AppRun.row(chooser.findViewById(R.id.rv_item_list), R.id.tv_external_storage_name, name).performClick();
		// Confirming is held back until the title shows the tapped folder has opened.
		AppRun.waitFor("the folder opened", () -> chooser.getSupportActionBar().getTitle().toString().equals(name));
		AppRun.click(chooser, R.id.btn_select_item_complete);
		return chooser;
	}

	@Test
	public void fileIsDownloadedIntoTheChosenFolder() throws Exception {
		byte[] data = random(200_000);
		put(cfg, sync, "report.bin", data);
		File local = new File(storage, "Reports");
		local.mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		// The entry's download menu item leads to the chooser.
		AppRun.entryMenu(main, "report.bin", R.id.browse_entry_download);
		chooseFolder("Reports");
		// A single file's download asks for one more confirmation after the chooser; the folder
		// tests below go on without one.
		AppRun.confirm();

		File saved = new File(local, "report.bin");
		// The download runs in the background, so the test polls for the file.
		AppRun.waitFor("the download", saved::exists);
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		// The download service's notification opens the saved file.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the saved File's hashCode as its id.
		AppRun.waitFor("the open-file notification", () -> Shadows.shadowOf(nm).getNotification(saved.hashCode()) != null);
		PendingIntent open = Shadows.shadowOf(nm).getNotification(saved.hashCode()).fullScreenIntent;
		// The full-screen intent must be immutable and must view the saved path.
		assertTrue(Shadows.shadowOf(open).isImmutable());
		Intent view = Shadows.shadowOf(open).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/Reports/report.bin"));
	}

	@Test
	public void folderWithSubfolderIsDownloadedIntoTheChosenFolder() throws Exception {
		String trip = create(cfg, sync, "Trip");
		byte[] plan = random(1_000), photo = random(150_000);
		put(cfg, trip, "plan.txt", plan);
		// The photo sits one level deeper, in a subfolder of Trip, so the download must rebuild
		// that tree locally.
		put(cfg, create(cfg, trip, "Day 1"), "photo.jpg", photo);
		File local = new File(storage, "Backups");
		local.mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		AppRun.entryMenu(main, "Trip", R.id.browse_entry_download);
		ExternalFolderActivity chooser = chooseFolder("Backups");
		// No confirmation follows here, so the chooser closing is the sign that the choice was
		// taken.
		AppRun.waitFor("the chooser to close", chooser::isFinishing);

		// The folder itself is made inside Backups, with its subfolder below it.
		File savedPlan = new File(local, "Trip/plan.txt"), savedPhoto = new File(local, "Trip/Day 1/photo.jpg");
		AppRun.waitFor("the downloads", () -> savedPlan.exists() && savedPhoto.exists());
		assertArrayEquals(plan, Files.readAllBytes(savedPlan.toPath()));
		assertArrayEquals(photo, Files.readAllBytes(savedPhoto.toPath()));
	}

	/** "Download all to…" of the folder listed: its files and its subfolder, all completed in the download queue. */
	@Test
	public void allEntriesListedAreDownloadedIntoTheChosenFolder() throws Exception {
		byte[] notes = random(2_000), scan = random(180_000), photo = random(90_000);
		put(cfg, sync, "notes.txt", notes);
		put(cfg, sync, "scan.pdf", scan);
		put(cfg, create(cfg, sync, "Pictures"), "photo.jpg", photo);
		File local = new File(storage, "Everything");
		local.mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		// Waiting for a row makes sure the listing is loaded before the toolbar's menu is used.
		AppRun.row(main, "scan.pdf");
		Toolbar toolbar = main.findViewById(R.id.main_toolbar);
		// performIdentifierAction returns true only if the item was handled.
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_download_all, 0));
		ExternalFolderActivity chooser = chooseFolder("Everything");
		AppRun.waitFor("the chooser to close", chooser::isFinishing);

		File savedNotes = new File(local, "notes.txt"), savedScan = new File(local, "scan.pdf"),
				savedPhoto = new File(local, "Pictures/photo.jpg");
		AppRun.waitFor("the downloads", () -> savedNotes.exists() && savedScan.exists() && savedPhoto.exists());
		assertArrayEquals(notes, Files.readAllBytes(savedNotes.toPath()));
		assertArrayEquals(scan, Files.readAllBytes(savedScan.toPath()));
		assertArrayEquals(photo, Files.readAllBytes(savedPhoto.toPath()));
		AppRun.drawer(main, R.id.main_drawer_download_queue);
		// A one-element array lets the lambda below hand back the list it found.
		RecyclerView[] queue = new RecyclerView[1];
		// All three files must show the completed status; the Pictures folder itself adds no queue
		// row.
		AppRun.waitFor("the queue", () -> (queue[0] = main.findViewById(R.id.rv_download_queue)) != null
				&& AppRun.names(queue[0], R.id.tv_download_queue_status).equals(Collections.nCopies(3, main.getString(R.string.cloud_status_0))));
		// Names are compared as a set, since the queue's order is not checked.
		assertEquals(Set.of("notes.txt", "scan.pdf", "photo.jpg"), new HashSet<>(AppRun.names(queue[0], R.id.tv_download_queue_name)));
	}

	@Test
	public void localFilesAreUploadedIntoTheFolderListed() throws Exception {
		String inbox = create(cfg, sync, "Inbox");
		File outbox = new File(storage, "Outbox");
		outbox.mkdirs();
		byte[] minutes = random(3_000), todo = random(120_000);
		Files.write(new File(outbox, "minutes.txt").toPath(), minutes);
		Files.write(new File(outbox, "TODO").toPath(), todo); // a name that reads as Base64 too

		BaseDrawerActivity main = AppRun.mainScreen(user);
		// Inbox is opened first because uploads go into the folder listed.
		AppRun.row(main, "Inbox").performClick();
		AppRun.waitFor("Inbox listed", () -> "Inbox".contentEquals(main.getSupportActionBar().getTitle()));
		AppRun.drawer(main, R.id.main_drawer_upload_device_storage);
		ExternalFolderActivity chooser = AppRun.follow(ExternalFolderActivity.class);
		RecyclerView list = chooser.findViewById(R.id.rv_item_list);
		// Tapping a folder opens it; tapping the files then marks them for upload.
		AppRun.row(list, R.id.tv_external_storage_name, "Outbox").performClick();
		AppRun.row(list, R.id.tv_external_storage_name, "minutes.txt").performClick();
		AppRun.row(list, R.id.tv_external_storage_name, "TODO").performClick();
		AppRun.click(chooser, R.id.btn_select_item_complete);

		List<FileInfo> uploaded = UploadRun.uploaded(cfg, inbox, 2);
		assertEquals("TODO", uploaded.get(0).getDisplay());
		// Each file's bytes must come back unchanged from the service.
		assertArrayEquals(todo, download(cfg, uploaded.get(0).getId(), ""));
		assertEquals("minutes.txt", uploaded.get(1).getDisplay());
		assertArrayEquals(minutes, download(cfg, uploaded.get(1).getId(), ""));
		// the copies uploaded from the cache are gone
		File cache = StorageUtility.getCacheDir(chooser);
		AppRun.waitFor("the copies removed", () -> !new File(cache, "TODO").exists() && !new File(cache, "minutes.txt").exists());
	}
}
