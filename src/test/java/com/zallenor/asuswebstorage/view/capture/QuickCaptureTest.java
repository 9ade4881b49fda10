/*
 * Exercises the memo widget's three capture buttons (photo, recording and note) and checks that
 * each capture arrives in the remote Quick folder with the same bytes. Every test signs in through
 * setUp. press then creates a widget, clicks a button and follows QuickCaptureActivity, keeping it
 * and its shadow in fields, and tap adds the first-time folder choice on top. Results of the
 * started camera, recorder or note pages are fed back by hand through receiveResult on that shared
 * shadow, so the step that starts a page must run before the one that answers it. Further tests
 * check the upload queue table after cancelled captures and the signed-out path.
 */
package com.zallenor.asuswebstorage.view.capture;

import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.appwidget.MemoWidgetProvider;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/**
 * The memo widget's buttons: a photo, a recording or a note made through quick capture ends up in the
 * quick-upload folder on the stand-in, which the user picks at the first capture.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCaptureTest {
	private ApiConfig cfg;
	private String quick;
	/**
	 * Set by press and read by the later steps; each press replaces it, and the shadow below, with
	 * the newest quick-capture activity.
	 */
	private QuickCaptureActivity quickCapture;
	private ShadowActivity capture;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Before
	public void setUp() throws Exception {
		String user = "capture" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		// The Quick folder's id, given in the folder picker's answer and used to list what was
		// uploaded.
		quick = RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), "Quick");
		UploadRun.device();
		AppRun.mainScreen(user);
	}

	/** Taps the widget's button, and gives the request that quick capture starts. */
	private Intent press(int button) {
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(MemoWidgetProvider.class, R.layout.widget_memowidget);
		assertTrue(widgets.getViewFor(widget).findViewById(button).performClick());
		quickCapture = AppRun.follow(QuickCaptureActivity.class);
		capture = Shadows.shadowOf(quickCapture);
		// Returns the first request quick capture makes: the folder picker on a first capture, or
		// the capture itself once a folder is set.
		return capture.getNextStartedActivityForResult().intent;
	}

	/**
	 * Taps the widget's button; quick capture asks for the quick-upload folder (the picker's answer is
	 * the folder "Quick") and then starts the capture, whose request it gives back.
	 */
	private Intent tap(int button) {
		Intent picker = press(button);
		assertEquals(TargetFolderSelectActivity.class.getName(), picker.getComponent().getClassName());
		// Answering with the Quick folder's id and name is what leads quick capture to make the
		// capture request read on the next line.
		capture.receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("currentTargetFolder", quick).putExtra("currentTargetFolderDisplay", "Quick"));
		return capture.getNextStartedActivityForResult().intent;
	}

	/** Clicks the page's Save button, and gives quick capture the page's result. */
	private void save(Intent started, Activity page) {
		AppRun.press(page, page.getString(R.string.capture_save));
		// The page's result code and intent are read only once it is finishing, so they hold what
		// the page set on saving.
		AppRun.waitFor("the page to finish", page::isFinishing);
		capture.receiveResult(started, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
	}

	@Test
	public void photoTakenFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		Intent camera = tap(R.id.widget_picture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = new byte[200_000];
		// A fixed seed gives the same 200,000 bytes on every run, so a failing comparison can be
		// repeated.
		new Random(7).nextBytes(photo);
		// The test writes the photo itself to the URI that quick capture put in EXTRA_OUTPUT,
		// where the camera is expected to save it.
		UploadRun.write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
		// A null result intent models a camera that saved to the output URI and returned no data.
		capture.receiveResult(camera, Activity.RESULT_OK, null);

		FileInfo file = UploadRun.uploaded(cfg, quick, 1).get(0);
		// Passing the name as the message shows the actual name when it doesn't match the
		// IMAGE_digits.jpg pattern.
		assertTrue(file.getDisplay(), file.getDisplay().matches("IMAGE_\\d+\\.jpg"));
		assertArrayEquals(photo, download(cfg, file.getId(), ""));

		// a camera that answers with a thumbnail and no "output": the photo is where it was asked to be
		Thread.sleep(1100); // a photo is named by the second it is taken in
		// press rather than tap: the folder chosen before is kept, so the capture request comes
		// first and no picker is answered.
		camera = press(R.id.widget_picture);
		byte[] next = new byte[50_000];
		new Random(8).nextBytes(next);
		UploadRun.write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), next);
		capture.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The second entry of the two uploaded files is compared with the new bytes, not with the
		// thumbnail in the result.
		assertArrayEquals(next, download(cfg, UploadRun.uploaded(cfg, quick, 2).get(1).getId(), ""));
	}

	/** Logged out, quick capture and its note page open the splash page and nothing else. */
	@Test
	public void loggedOutCaptureOpensOnlyTheSplashPage() throws Exception {
		// Signs out first; the loop then drains the queue of started activities, so later checks
		// see only what quick capture starts.
		ASUSWebstorage.logoutFunction(RuntimeEnvironment.getApplication());
		while (AppRun.nextStarted() != null) {
			// passes over the screens that signing in started
		}
		// The number of dialogs shown so far is kept so the test can show that quick capture
		// opened none.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// The test only requires that the activity finishes during setup, starts the splash and
		// nothing else, whatever the extra's value asks for.
		quickCapture = Robolectric.buildActivity(QuickCaptureActivity.class, new Intent().putExtra("quickCapture", 3)).setup().get();
		assertTrue(quickCapture.isFinishing());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		// Null here means the splash was the only screen started.
		assertNull(AppRun.nextStarted());
		// The note page, built without an intent, must also finish at once and send the user to
		// the splash.
		DialogNoteActivity note = Robolectric.buildActivity(DialogNoteActivity.class).setup().get();
		assertTrue(note.isFinishing());
		assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void recordingFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		Intent started = tap(R.id.widget_audio);
		DialogAudioActivity recorder = Robolectric.buildActivity(DialogAudioActivity.class, started).setup().get();
		// The shadow of the application's mediaRecorder gives the path the recorder was set to
		// write, where the test places the recording.
		String output = Shadows.shadowOf(((ASUSWebstorage) recorder.getApplication()).mediaRecorder).getOutputPath();
		// A 6-byte header line followed by 5,000 bytes of text forms the recording's content.
		byte[] sound = ("#!AMR\n" + "voice".repeat(1000)).getBytes(StandardCharsets.US_ASCII);
		Files.write(new File(output).toPath(), sound);
		save(started, recorder);

		assertArrayEquals(sound, download(cfg, UploadRun.uploaded(cfg, quick, 1).get(0).getId(), ""));
	}

	/** Quick capture has ended with nothing in the upload queue. */
	private void endedWithNothingQueued() {
		assertTrue(quickCapture.isFinishing());
		// Counts rows of the uploadqueue table directly; zero means the capture left nothing
		// waiting to upload.
		assertEquals(0, DatabaseUtils.queryNumEntries(DBHelper.getInstance(quickCapture).getReadableDatabase(), "uploadqueue"));
	}

	/**
	 * A cancelled photo, a cancelled recording (after that photo's capture) and a blank note end quick
	 * capture with nothing queued; the next capture uploads only itself.
	 */
	@Test
	public void cancelledCapturesQueueNothing() throws Exception {
		Intent started = tap(R.id.widget_picture);
		// The capture request from tap is answered as cancelled with no data.
		capture.receiveResult(started, Activity.RESULT_CANCELED, null);
		endedWithNothingQueued();
		started = press(R.id.widget_audio);
		capture.receiveResult(started, Activity.RESULT_CANCELED, null);
		endedWithNothingQueued();
		started = press(R.id.widget_note);
		// The note is saved with its text left empty.
		save(started, Robolectric.buildActivity(DialogNoteActivity.class, started).setup().get());
		endedWithNothingQueued();

		started = press(R.id.widget_note);
		DialogNoteActivity note = Robolectric.buildActivity(DialogNoteActivity.class, started).setup().get();
		((EditText) note.findViewById(R.id.upload_note)).setText("Call Bob");
		save(started, note);
		// Only one file is expected in the folder, the saved note, since the earlier captures
		// added nothing.
		List<FileInfo> files = UploadRun.uploaded(cfg, quick, 1);
		assertEquals("Call Bob", new String(download(cfg, files.get(0).getId(), ""), StandardCharsets.UTF_8));
	}

	@Test
	public void noteFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		Intent started = tap(R.id.widget_note);
		DialogNoteActivity note = Robolectric.buildActivity(DialogNoteActivity.class, started).setup().get();
		((EditText) note.findViewById(R.id.upload_note)).setText("Buy milk, Käse");
		save(started, note);

		FileInfo file = UploadRun.uploaded(cfg, quick, 1).get(0);
		// The note's file name only needs a .txt ending; the rest of the name isn't checked.
		assertTrue(file.getDisplay().endsWith(".txt"));
		assertEquals("Buy milk, Käse", new String(download(cfg, file.getId(), ""), StandardCharsets.UTF_8));
	}
}
