package com.zallenor.asuswebstorage.view.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.view.appwidget.MemoWidgetProvider;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.FolderCreateHelper;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * The memo widget's buttons: a photo, a recording or a note made through quick capture ends up in the
 * quick-upload folder on the stand-in, which the user picks at the first capture.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCaptureTest {
	private ApiConfig cfg;
	private String quick;

	@Before
	public void setUp() throws Exception {
		String user = "capture" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		GetMySyncFolderResponse sync = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg);
		quick = ((EntryOperationResponse) new FolderCreateHelper(sync.getId(), "Quick", null, false).process(cfg)).getId();
		UploadRun.device();
		AppRun.mainScreen(user);
	}

	/**
	 * Taps the widget's button; quick capture asks for the quick-upload folder (the picker's answer is
	 * the folder "Quick") and then starts the capture, whose request it gives back.
	 */
	private ShadowActivity.IntentForResult tap(int button, ShadowActivity[] capture) {
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(MemoWidgetProvider.class, R.layout.widget_memowidget);
		assertTrue(widgets.getViewFor(widget).findViewById(button).performClick());
		capture[0] = Shadows.shadowOf(AppRun.follow(QuickCaptureActivity.class));
		Intent picker = capture[0].getNextStartedActivityForResult().intent;
		assertEquals(TargetFolderSelectActivity.class.getName(), picker.getComponent().getClassName());
		capture[0].receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("currentTargetFolder", quick).putExtra("currentTargetFolderDisplay", "Quick"));
		return capture[0].getNextStartedActivityForResult();
	}

	@Test
	public void photoTakenFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		ShadowActivity[] capture = new ShadowActivity[1];
		Intent camera = tap(R.id.widget_picture, capture).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = new byte[200_000];
		new Random(7).nextBytes(photo);
		UploadRun.write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
		capture[0].receiveResult(camera, Activity.RESULT_OK, null);

		FileInfo file = UploadRun.uploaded(cfg, quick);
		assertTrue(file.getDisplay(), file.getDisplay().matches("IMAGE_\\d+\\.jpg"));
		assertArrayEquals(photo, UploadRun.content(cfg, file));
	}

	@Test
	public void recordingFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		ShadowActivity[] capture = new ShadowActivity[1];
		Intent page = tap(R.id.widget_audio, capture).intent;
		DialogAudioActivity recorder = Robolectric.buildActivity(DialogAudioActivity.class, page).setup().get();
		String output = Shadows.shadowOf(((ASUSWebstorage) recorder.getApplication()).mMediaRecorder01).getOutputPath();
		byte[] sound = ("#!AMR\n" + "voice".repeat(1000)).getBytes(StandardCharsets.US_ASCII);
		java.nio.file.Files.write(new java.io.File(output).toPath(), sound);
		recorder.saveFunction(null);
		AppRun.waitFor("the recording to be saved", recorder::isFinishing);
		capture[0].receiveResult(page, Shadows.shadowOf(recorder).getResultCode(), Shadows.shadowOf(recorder).getResultIntent());

		assertArrayEquals(sound, UploadRun.content(cfg, UploadRun.uploaded(cfg, quick)));
	}

	@Test
	public void noteFromTheWidgetIsUploadedToTheQuickUploadFolder() throws Exception {
		ShadowActivity[] capture = new ShadowActivity[1];
		Intent page = tap(R.id.widget_note, capture).intent;
		DialogNoteActivity note = Robolectric.buildActivity(DialogNoteActivity.class, page).setup().get();
		((EditText) note.findViewById(R.id.upload_note)).setText("Buy milk, Käse");
		note.saveFunction(null);
		capture[0].receiveResult(page, Shadows.shadowOf(note).getResultCode(), Shadows.shadowOf(note).getResultIntent());

		FileInfo file = UploadRun.uploaded(cfg, quick);
		assertTrue(file.getDisplay().endsWith(".txt"));
		assertEquals("Buy milk, Käse", new String(UploadRun.content(cfg, file), StandardCharsets.UTF_8));
	}
}
