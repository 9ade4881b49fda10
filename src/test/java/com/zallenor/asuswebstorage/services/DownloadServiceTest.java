/*
 * Two end-to-end tests of downloading through the service and its queue. The first puts files on
 * the relay for two accounts and removes one of them completely. It puts an unreachable host first
 * in the app's web relays and queues four downloads through ExternalFolderActivity. It then polls
 * the download_queue rows until none is waiting, and checks the statuses, the local files, the
 * stored relay, the summary notification and the queue screen. The second test adds DownloadItem
 * rows straight to the bound service interface. Each test calls DownloadHost.device first, so the
 * service can be bound and the storage exists.
 */
package com.zallenor.asuswebstorage.services;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AwsConfigHelper;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.FileRemoveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The download service's rules on the queue, and the download queue screen showing each item's
 * status.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/**
	 * Downloads the file into the local folder through ExternalFolderActivity, started with the extras
	 * of the main screen's entry menu and a privacy-risk flag (which a folder listing never gives).
	 */
	private static void download(BaseDrawerActivity main, String id, String name, boolean privacyRisk, String folder) {
		Intent intent = new Intent(main, ExternalFolderActivity.class);
		intent.putExtra("type", ExternalFolderActivity.TYPE_DOWNLOAD);
		// The relay returns ids as strings; the extra must be a long, so a non-numeric id would
		// throw NumberFormatException here.
		intent.putExtra("fi.id", Long.parseLong(id));
		intent.putExtra("fi.display", name);
		// The entry type travels as the enum ordinal, so it depends on the declaration order in
		// FsInfo.EntryType.
		intent.putExtra("fi.entryType", FsInfo.EntryType.File.ordinal());
		intent.putExtra("fi.privacyrisk", privacyRisk);
		ExternalFolderActivity chooser = Robolectric.buildActivity(ExternalFolderActivity.class, intent).setup().get();
		// Opens the named folder row and waits until the action bar title shows it before
		// confirming; the chooser finishing marks the item as queued.
		AppRun.row(chooser.findViewById(R.id.rv_item_list), R.id.tv_external_storage_name, folder).performClick();
		AppRun.waitFor("the folder opened", () -> folder.contentEquals(chooser.getSupportActionBar().getTitle()));
		AppRun.click(chooser, R.id.btn_select_item_complete);
		AppRun.confirm();
		AppRun.waitFor(name + " queued", chooser::isFinishing);
	}

	/**
	 * A privacy-risk file is queued blocked and never downloaded; a file the account may not read
	 * gets the no-privilege status; one that every relay fails (removed for good meanwhile) fails,
	 * and the queue goes on; a web relay that cannot be reached is passed over for the next, which is
	 * kept for the downloads after it. The summary notification counts them, and the queue shows
	 * each status.
	 */
	@Test
	public void blockedRefusedAndRelayedDownloadsShowTheirStatusInTheQueue() throws Exception {
		File storage = DownloadHost.device();
		// A second account owns theirs.txt, so the test user has no right to read it.
		ApiConfig other = signIn("other" + System.nanoTime() + "@example.com");
		String theirs = put(other, mySyncFolder(other), "theirs.txt", "not yours".getBytes(StandardCharsets.UTF_8));
		String user = "rules" + System.nanoTime() + "@example.com";
		ApiConfig cfg = signIn(user);
		byte[] data = "the minutes".getBytes(StandardCharsets.UTF_8);
		String sync = mySyncFolder(cfg);
		String risky = put(cfg, sync, "risky.txt", data), minutes = put(cfg, sync, "minutes.txt", data);
		String removed = put(cfg, sync, "removed.txt", data);
		// The id is kept, so the file can still be queued, but after both removals nothing on the
		// relay can serve it.
		new FileRemoveHelper(removed, false).process(cfg);
		new FileRemoveHelper(removed, false).process(cfg); // out of the recycle bin too
		// The Inbox folder must exist in storage so the chooser lists it as a row.
		new File(storage, "Inbox").mkdirs();

		BaseDrawerActivity main = AppRun.mainScreen(user);
		ApiConfig app = ASUSWebstorage.getApiCfg("0");
		String relay = app.getWebRelay();
		// Prepends a host under the reserved .invalid domain, which never resolves, using the same
		// "@@" separator as the relay list; index 0 makes it the first relay tried.
		app.setWebRelay("gone.invalid@@" + relay);
		app.setWebIndex(0);
		// Saved so the stored config also starts from the unreachable host; the check after the
		// downloads reads the stored relay back.
		AwsConfigHelper.saveConfig(main, app);
		download(main, risky, "risky.txt", true, "Inbox");
		download(main, theirs, "theirs.txt", false, "Inbox");
		download(main, removed, "removed.txt", false, "Inbox");
		download(main, minutes, "minutes.txt", false, "Inbox");

		// Status -1 marks a row that is still waiting. Each poll rereads every row and stops once
		// all four are present and none is waiting.
		Map<String, Integer> status = new HashMap<>();
		AppRun.waitFor("the downloads", () -> {
			for (DownloadItem item : DownloadQueueHelper.getAllDownloadItems(main, user, app.deviceId)) {
				status.put(item.filename, item.status);
			}
			return status.size() == 4 && !status.containsValue(-1);
		});
		assertEquals(DownloadItem.PRIVACY_RISK, (int) status.get("risky.txt"));
		// 245 and 999 are the statuses that the queue screen, checked below, shows as no
		// permission and as failed.
		assertEquals(245, (int) status.get("theirs.txt"));
		assertEquals(999, (int) status.get("removed.txt"));
		assertEquals(0, (int) status.get("minutes.txt"));
		assertFalse(new File(storage, "Inbox/risky.txt").exists());
		assertFalse(new File(storage, "Inbox/theirs.txt").exists());
		assertArrayEquals(data, Files.readAllBytes(new File(storage, "Inbox/minutes.txt").toPath()));
		// Once the unreachable host has been passed over, the stored config's web relay is the
		// original one, and later downloads keep using it.
		assertEquals(relay, AwsConfigHelper.getConfig(user, app.deviceId).getWebRelay());
		// The summary once the queue is done: downloaded, failed (blocked ones too), paused.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Worked count: minutes.txt downloaded (1); risky, theirs and removed failed (3); none
		// paused (0). Each part is a resource string, a colon and the count, separated by spaces.
		String summary = main.getString(R.string.cloud_status_0) + ":1 " + main.getString(R.string.cloud_status_999) + ":3 "
				+ main.getString(R.string.queue_stop) + ":0";
		AppRun.waitFor("the summary", () -> {
			// The shadow looks up the notification by the id it was posted with, which here is the
			// done icon's resource id.
			Notification n = Shadows.shadowOf(nm).getNotification(R.drawable.icon_downloading_done);
			return n != null && summary.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});

		AppRun.drawer(main, R.id.main_drawer_download_queue);
		RecyclerView[] queue = new RecyclerView[1];
		// Polls until the drawer has shown the queue view and bound all four rows.
		AppRun.waitFor("the queue", () -> (queue[0] = main.findViewById(R.id.rv_download_queue)) != null && queue[0].getChildCount() == 4);
		assertEquals(main.getString(R.string.doenload_queue_sensitive_msg), statusShown(queue[0], "risky.txt"));
		assertEquals(main.getString(R.string.download_failed_no_permission), statusShown(queue[0], "theirs.txt"));
		assertEquals(main.getString(R.string.fail_msg), statusShown(queue[0], "removed.txt"));
		assertEquals(main.getString(R.string.cloud_status_0), statusShown(queue[0], "minutes.txt"));
	}

	/**
	 * A download queued and started while another one runs is downloaded too; a pause or restart
	 * with no download running changes nothing.
	 */
	@Test
	public void startDuringADownloadGoesOnAndPauseWithNoneRunningIsHarmless() throws Exception {
		File storage = DownloadHost.device();
		String user = "queue" + System.nanoTime() + "@example.com";
		ApiConfig cfg = signIn(user);
		byte[] data = "the minutes".getBytes(StandardCharsets.UTF_8);
		String[] ids = { put(cfg, mySyncFolder(cfg), "first.txt", data), put(cfg, mySyncFolder(cfg), "second.txt", data) };
		AppRun.mainScreen(user);
		// downloadInterface stays null until the main screen has bound the service, so it is
		// waited for before use.
		AppRun.waitFor("the download service", () -> ASUSWebstorage.downloadInterface != null);
		for (String id : ids) {
			DownloadItem di = new DownloadItem();
			di.userid = user;
			di.homeid = ASUSWebstorage.getApiCfg("0").deviceId;
			di.fileid = Long.parseLong(id);
			// File names are made from the ids, so the two saved files cannot clash.
			di.filename = id + ".txt";
			di.savepath = storage.getPath();
			ASUSWebstorage.downloadInterface.addDownloadItem(di);
			// startDownload follows each add, so the second call arrives while the first download
			// is still running; both files must still appear.
			ASUSWebstorage.downloadInterface.startDownload();
		}
		AppRun.waitFor("both downloads", () -> new File(storage, ids[0] + ".txt").exists() && new File(storage, ids[1] + ".txt").exists());
		// Pause and restart are called only after isDownLoading is false, so they reach a service
		// with nothing running; the test passes if neither call throws.
		AppRun.waitFor("the queue done", () -> !DownloadService.isDownLoading);
		ASUSWebstorage.downloadInterface.pauseDownload();
		ASUSWebstorage.downloadInterface.restartDownload();
	}

	private static String statusShown(RecyclerView queue, String name) {
		// Finds the row whose name view shows the file name, then reads that row's status text.
		View row = AppRun.row(queue, R.id.tv_download_queue_name, name);
		return ((TextView) row.findViewById(R.id.tv_download_queue_status)).getText().toString();
	}
}
