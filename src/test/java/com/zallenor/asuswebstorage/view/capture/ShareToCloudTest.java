/*
 * Checks the app's share target. A text-only share starts nothing, while a share of two photos,
 * which the package manager resolves to QuickUploadToSelectActivity, asks for a folder and uploads
 * both files under their own names. The photos are inserted as camera photos and the share intent
 * carries their URIs in EXTRA_STREAM. The folder picker's answer is handed back through
 * receiveResult, and the uploaded files are then compared byte for byte.
 */
package com.zallenor.asuswebstorage.view.capture;

import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Another app (the gallery) shares photos to the cloud: the system offers the app's share target,
 * the user picks a folder, and the photos end up in it on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToCloudTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void photosSharedFromTheGalleryAreUploadedToTheChosenFolder() throws Exception {
		String user = "share" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		String trip = RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), "Trip");
		UploadRun.device();
		AppRun.mainScreen(user);
		// plain text (no stream) has nothing to upload: no folder is asked for
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see you at 8");
		// Drains the activities started during sign-in, so the null check below sees only what the
		// share target starts.
		while (AppRun.nextStarted() != null) {
			// passes over the screens that signing in started
		}
		Robolectric.buildActivity(QuickUploadToSelectActivity.class, text).setup();
		// Null: the text share started no folder picker or any other screen.
		assertNull(AppRun.nextStarted());
		// Two sizes and two seeds make the files easy to tell apart when their contents are
		// compared.
		byte[] beach = new byte[150_000], hill = new byte[90_000];
		new Random(3).nextBytes(beach);
		new Random(4).nextBytes(hill);
		// EXTRA_STREAM for ACTION_SEND_MULTIPLE takes an ArrayList of URIs, so the list is copied
		// into one.
		ArrayList<Uri> photos = new ArrayList<>(
				Arrays.asList(UploadRun.cameraPhoto("beach.jpg", beach), UploadRun.cameraPhoto("hill.jpg", hill)));

		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
		// Resolving the share through the package manager checks the manifest's filter for
		// multiple JPEGs; the app's activity is expected as the first match.
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
		assertEquals(QuickUploadToSelectActivity.class.getName(), targets.get(0).activityInfo.name);
		ShadowActivity target = Shadows.shadowOf(Robolectric.buildActivity(QuickUploadToSelectActivity.class, share).setup().get());
		// The share target asks for a folder with startActivityForResult before anything is
		// uploaded; the shadow records that request.
		Intent picker = target.getNextStartedActivityForResult().intent;
		assertEquals(TargetFolderSelectActivity.class.getName(), picker.getComponent().getClassName());
		target.receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("currentTargetFolder", trip).putExtra("currentTargetFolderDisplay", "Trip"));

		// Files are expected in share order, beach before hill, each under its original name.
		List<FileInfo> files = UploadRun.uploaded(cfg, trip, 2);
		assertEquals("beach.jpg", files.get(0).getDisplay());
		assertArrayEquals(beach, download(cfg, files.get(0).getId(), ""));
		assertEquals("hill.jpg", files.get(1).getDisplay());
		assertArrayEquals(hill, download(cfg, files.get(1).getId(), ""));
	}
}
