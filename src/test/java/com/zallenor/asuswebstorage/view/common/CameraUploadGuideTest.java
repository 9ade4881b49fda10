/*
 * Tests the first-run camera-upload page shown after a first sign-in. signIn registers a
 * media-store content provider holding one camera photo, keeps that photo's id, and signs in
 * through the login screen to the guide page. turnOn presses the turn-on button, grants the
 * permissions it asks for and waits for the coach-mark dialog fragment on GuideAutoUploadActivity.
 * The tests then read the account's stored settings, the upload queue and the guide flag. From
 * these they check what turning on with all photos, turning on with new photos only, or skipping
 * leaves behind, and that a later start goes past the guide.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.view.GuideAutoUploadActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.StandIn;

/**
 * The first-run page after the first sign-in: turning camera upload on (through the coach mark to
 * MySyncFolder) or skipping it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUploadGuideTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** The media store's id of the photo that the camera has taken. */
	private long photo;

	/**
	 * Starts the app as a new user and signs in on the stand-in, to the first-run page. The camera
	 * has taken one photo.
	 */
	private CameraUploadGuideActivity signIn(String user) throws Exception {
		// Registers a content provider under MediaStore's authority, so media-store queries made
		// in this test reach it.
		Robolectric.setupContentProvider(UploadRun.MediaStoreStandIn.class, MediaStore.AUTHORITY);
		photo = ContentUris.parseId(UploadRun.cameraPhoto("IMG_0001.jpg", new byte[] { 1, 2, 3 }));
		AppRun.signIn(AppRun.loginScreen(), user, "secret");
		return AppRun.follow(CameraUploadGuideActivity.class);
	}

	/** Turns camera upload on, the user allowing the storage permissions: the coach mark's view. */
	private static View turnOn(CameraUploadGuideActivity guide) {
		AppRun.click(guide, R.id.btn_turn_on_camera_upload);
		// The permissions the page requested are read back and granted on the application, so
		// later permission checks pass.
		String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
		shadowOf(guide.getApplication()).grantPermissions(asked);
		// Robolectric doesn't deliver a permission request's result by itself, so the callback is
		// invoked with the same request code and a GRANTED entry for each permission.
		guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		GuideAutoUploadActivity coach = AppRun.follow(GuideAutoUploadActivity.class);
		// A one-element array lets the lambda below hand the found fragment back out.
		DialogFragment[] mark = new DialogFragment[1];
		// The coach mark is a dialog fragment tagged Guider; the wait lasts until it is found and
		// its view has been created.
		AppRun.waitFor("the coach mark", () -> (mark[0] = (DialogFragment) coach.getSupportFragmentManager()
				.findFragmentByTag("Guider")) != null && mark[0].getView() != null);
		return mark[0].getView();
	}

	@Test
	public void turnOnCameraUploadOfAllPhotosOverMobileData() throws Exception {
		String user = "guide" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		Application app = RuntimeEnvironment.getApplication();
		CameraUploadGuideActivity guide = signIn(user);
		AppRun.click(guide, R.id.btn_change_net_setting);
		AlertDialog net = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 of the network choice list is clicked; the preference check below then
		// expects wifi_limit to be false.
		net.getListView().performItemClick(null, 1, 1);
		net.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's click handling finish before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The default of true makes the check fail if the key was never written.
		assertFalse(app.getSharedPreferences("aws", Context.MODE_PRIVATE).getBoolean("wifi_limit", true));
		assertEquals(guide.getString(R.string.ask_backupphoto_setting_b),
				((TextView) guide.findViewById(R.id.txt_use_net_setting)).getText().toString());

		// Picks the all-photos option before turning on, which is why the coach mark shows the
		// sync-all reminder.
		guide.findViewById(R.id.rdo_btn_sync_all).performClick();
		View mark = turnOn(guide);
		assertEquals(guide.getString(R.string.sync_remind_all), ((TextView) mark.findViewById(R.id.tv_guide_tip_msg)).getText().toString());
		mark.findViewById(R.id.btn_guide_confirm).performClick();

		BaseDrawerActivity main = AppRun.follow(BaseDrawerActivity.class);
		RecyclerView list = main.findViewById(R.id.rv_browse_list);
		String folderName = main.getString(R.string.asuscloud_cameraupload_dirname);
		// After confirming, the listing is polled until it shows the camera upload folder as its
		// only entry.
		AppRun.waitFor("the camera upload folder in MySyncFolder", () -> list.getChildCount() == 1
				&& folderName.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_browse_item_name)).getText().toString()));

		// The folder's id from the server listing must equal the id stored as the photo upload
		// folder.
		FolderInfo folder = RelayFilesTest.browse(cfg, RelayFilesTest.mySyncFolder(cfg)).getFolderList().get(0);
		AccSetting setting = AccSettingHelper.getSetting(app, user);
		assertEquals(Long.parseLong(folder.getId()), setting.photoUploadFolder);
		// The all-photos choice stores 2; the new-photos test below expects 1.
		assertEquals(2, setting.autoUploadPhoto);
		// photoEndUploadId holds the id of the photo taken before sign-in in both modes; with all
		// photos, that photo is still queued.
		assertEquals(photo, setting.photoEndUploadId);
		// the photo already taken waits in the upload queue for the camera upload folder
		UploadItem queued = UploadQueueHelper.getTopUploadQueueItem(app, user, ASUSWebstorage.getApiCfg("0").deviceId, false);
		assertNotNull(queued);
		// Both the item's type, 6, and its folder are checked, tying the queued photo to the
		// camera upload folder.
		assertEquals(6, queued.uptype);
		assertEquals(setting.photoUploadFolder, queued.uploadFolder);
		assertEquals("Y", AwsAccountHelper.getAccount(app, user).hasShowCameraUploadGuide);
	}

	@Test
	public void skippingTheGuideMarksTheAccountSoTheNextStartOpensTheMainScreen() throws Exception {
		String user = "skip" + System.nanoTime() + "@example.com";
		StandIn.addAccount(user, "secret");
		// Closing the guide page leads straight to the main screen.
		AppRun.click(signIn(user), R.id.btn_close_page);
		AppRun.follow(BaseDrawerActivity.class);
		assertEquals("Y", AwsAccountHelper.getAccount(RuntimeEnvironment.getApplication(), user).hasShowCameraUploadGuide);

		// the app starts again and signs the stored account in, past the guide
		while (AppRun.nextStarted() != null) {
		}
		// A new splash start, after the earlier starts were drained, stands for the app opening
		// again with the stored account.
		Robolectric.buildActivity(SplashActivity.class).setup();
		String[] next = new String[1];
		// Screens started along the way are skipped until either the guide or the main screen
		// appears, so the assertion can tell which one came first.
		AppRun.waitFor("the page after the sign-in", () -> {
			for (Intent started = AppRun.nextStarted(); started != null; started = AppRun.nextStarted()) {
				// Intents without a component count as an empty name and are passed over.
				String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
				if (name.equals(CameraUploadGuideActivity.class.getName()) || name.equals(BaseDrawerActivity.class.getName())) {
					next[0] = name;
					return true;
				}
			}
			return false;
		});
		assertEquals(BaseDrawerActivity.class.getName(), next[0]);
	}

	@Test
	public void newPhotosOnlyLeaveThePhotosTakenBeforeAndTheCoachMarkCanBeSkipped() throws Exception {
		String user = "guidenew" + System.nanoTime() + "@example.com";
		StandIn.addAccount(user, "secret");
		Application app = RuntimeEnvironment.getApplication();
		// "new photos only" is preset
		CameraUploadGuideActivity guide = signIn(user);
		View mark = turnOn(guide);
		assertEquals(guide.getString(R.string.sync_remind_new), ((TextView) mark.findViewById(R.id.tv_guide_tip_msg)).getText().toString());
		// Skipping the coach mark still leaves camera upload on, as the settings below show.
		mark.findViewById(R.id.btn_guide_skip).performClick();
		AppRun.follow(BaseDrawerActivity.class);

		AccSetting setting = AccSettingHelper.getSetting(app, user);
		assertEquals(1, setting.autoUploadPhoto);
		// A positive folder id shows that a camera upload folder was still set up, even though the
		// coach mark was skipped.
		assertTrue(setting.photoUploadFolder > 0);
		// uploads start after the photo already taken, which is not queued
		assertEquals(photo, setting.photoEndUploadId);
		// Null: with new photos only, the photo taken before sign-in is not queued.
		assertNull(UploadQueueHelper.getTopUploadQueueItem(app, user, ASUSWebstorage.getApiCfg("0").deviceId, false));
		assertEquals("Y", AwsAccountHelper.getAccount(app, user).hasShowCameraUploadGuide);
	}
}
