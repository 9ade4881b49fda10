/*
 * Runs the camera upload end to end under Robolectric: setUp signs a fresh account in on the
 * relay, prepares the device and puts one photo in the camera folder before the upload is turned
 * on. turnOnCameraUpload goes through the login and the guide, then picks up the service intent
 * the app started and runs that service by hand. nextRound moves the main looper on an hour and
 * waits for the upload flag to drop. cameraFolder then finds the camera folder in the sync root,
 * so its files can be listed and downloaded for comparison. Each test sets the network type before
 * turning the upload on.
 */
package com.zallenor.asuswebstorage.services;

import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.Random;

/**
 * The camera upload that a new user turns on in the first-run guide ("new photos"): the timed
 * service uploads a photo taken afterwards from the camera folder, not the photos taken before, and
 * only on Wi-Fi while uploads are limited to Wi-Fi (the default).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUploadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String user;
	private ApiConfig cfg;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Before
	public void setUp() throws Exception {
		// A new address each run, made from System.nanoTime, so every test gets its own account
		// and its own folders on the relay.
		user = "camera" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		UploadRun.device();
		// This photo exists before the upload is turned on; the single-file assertion in the first
		// test shows it is never sent.
		UploadRun.cameraPhoto("IMG_0001.jpg", new byte[40_000]);
	}

	private void network(int type) {
		// Makes ConnectivityManager report a connected, available network of the given type, with
		// subtype 0; the Wi-Fi limit is judged against this.
		Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Signs in and turns the camera upload on in the guide; the service it starts begins its rounds. */
	private void turnOnCameraUpload() {
		AppRun.signIn(AppRun.loginScreen(), user, "secret");
		AppRun.click(AppRun.follow(CameraUploadGuideActivity.class), R.id.btn_turn_on_camera_upload);
		// A one-element array lets the lambda hand the intent out. The loop drains every recorded
		// service start on each poll and keeps only the start for BackgroundToForegroundService,
		// skipping any other services.
		Intent[] service = new Intent[1];
		AppRun.waitFor("the camera upload service", () -> {
			for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null;) {
				if (next.getComponent().getClassName().equals(BackgroundToForegroundService.class.getName())) {
					service[0] = next;
				}
			}
			return service[0] != null;
		});
		// Robolectric records a started service but does not run it, so the recorded intent is
		// replayed: create, then startCommand with flags 0 and start id 1, which begins the
		// service's timed rounds.
		Robolectric.buildService(BackgroundToForegroundService.class, service[0]).create().startCommand(0, 1);
	}

	/** The service's next round, an hour on. */
	private void nextRound() {
		// Idling the main looper for 60 minutes runs what the service posted for that hour. The
		// wait then holds until uploadTasking is false, so the queue has finished before anything
		// is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
		AppRun.waitFor("the upload queue to stop", () -> !ASUSWebstorage.uploadTasking);
	}

	private String cameraFolder() throws Exception {
		for (FolderInfo folder : RelayFilesTest.browse(cfg, RelayFilesTest.mySyncFolder(cfg)).getFolderList()) {
			// The folder is matched by its display name against the app's string resource, because
			// the app creates it and its id is not known in advance.
			if (folder.getDisplay().equals(app.getString(R.string.asuscloud_cameraupload_dirname))) {
				return folder.getId();
			}
		}
		throw new AssertionError("no camera upload folder");
	}

	@Test
	public void photoTakenAfterTurningOnIsUploadedToTheCameraFolder() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		turnOnCameraUpload();
		// A fixed seed gives the same bytes on every run, and they differ from the all-zero first
		// photo, so the byte comparison shows which file arrived.
		byte[] photo = new byte[120_000];
		new Random(2).nextBytes(photo);
		UploadRun.cameraPhoto("IMG_0002.jpg", photo);
		nextRound();

		List<FileInfo> files = UploadRun.files(cfg, cameraFolder());
		// Exactly one file: the earlier IMG_0001.jpg stays behind and only the new photo is
		// uploaded.
		assertEquals(1, files.size());
		assertEquals("IMG_0002.jpg", files.get(0).getDisplay());
		assertArrayEquals(photo, download(cfg, files.get(0).getId(), ""));
	}

	@Test
	public void photosWaitForWiFiWhileUploadsAreLimitedToWiFi() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		turnOnCameraUpload();
		byte[] photo = new byte[60_000];
		new Random(5).nextBytes(photo);
		UploadRun.cameraPhoto("IMG_0002.jpg", photo);
		nextRound();
		// The app's own config for area "0" gives the user id and device id that the upload queue
		// rows are keyed by.
		ApiConfig signedIn = ASUSWebstorage.getApiCfg("0");
		// The false argument turns off the Wi-Fi filter, so this finds the photo: it is queued on
		// mobile data but has not been sent, as the empty folder confirms.
		assertNotNull(UploadQueueHelper.getTopUploadQueueItem(app, signedIn.userid, signedIn.deviceId, false));
		String folder = cameraFolder();
		assertTrue(UploadRun.files(cfg, folder).isEmpty());

		network(ConnectivityManager.TYPE_WIFI);
		// Changing the shadowed network alone announces nothing; the connectivity broadcast makes
		// the app look at the network again, and UploadRun.uploaded waits until one file is in the
		// folder.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertArrayEquals(photo, download(cfg, UploadRun.uploaded(cfg, folder, 1).get(0).getId(), ""));
	}
}
