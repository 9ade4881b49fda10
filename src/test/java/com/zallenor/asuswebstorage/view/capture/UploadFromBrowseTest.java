/*
 * Covers the main screen's upload menu: a recording made in two parts and a typed note are
 * uploaded into the MySyncFolder being browsed, and leaving during a recording freezes the
 * recording clock. setUp signs in and keeps the main screen. upload opens the menu and returns the
 * page request; each test builds a page from that request and hands the page's result back to the
 * main screen with receiveResult, after which the file is expected remotely. The shadow recorder
 * only keeps its output path, so record writes the part's bytes there itself.
 */
package com.zallenor.asuswebstorage.view.capture;

import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The main screen's upload button: a recording (UploadAudioActivity) or a note (UploadNoteActivity)
 * ends up in the folder browsed, on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFromBrowseTest {
	private ApiConfig cfg;
	/**
	 * The browsed folder's id; uploads started from the main screen are expected there.
	 */
	private String sync;
	private BaseDrawerActivity main;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Before
	public void setUp() throws Exception {
		String user = "browseupload" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		sync = RelayFilesTest.mySyncFolder(cfg);
		UploadRun.device();
		main = AppRun.mainScreen(user);
	}

	/** Picks the item of the upload button's menu and gives the page it starts. */
	private Intent upload(int item) {
		AppRun.click(main, R.id.btn_browse_upload);
		AppRun.pick(item);
		// The menu item starts the page for a result; the shadow keeps the request so the test can
		// build the page from it.
		return Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** Records one part: the microphone's bytes land where the recorder was told to write. */
	private static void record(UploadAudioActivity page, int button, byte[] sound) throws Exception {
		AppRun.click(page, button);
		// mediaRecorder is a private field, read by reflection after the click so that the
		// recorder used for this part is found.
		Field recorder = UploadAudioActivity.class.getDeclaredField("mediaRecorder");
		recorder.setAccessible(true);
		Files.write(new File(Shadows.shadowOf((MediaRecorder) recorder.get(page)).getOutputPath()).toPath(), sound);
		// The part ends with the pause button before the next part starts.
		AppRun.click(page, R.id.audio_pause_record);
	}

	@Test
	public void recordingInTwoPartsIsUploadedToTheBrowsedFolder() throws Exception {
		Intent started = upload(R.id.browse_upload_audio);
		UploadAudioActivity page = Robolectric.buildActivity(UploadAudioActivity.class, started).setup().get();
		// first is 6 + 1,500 bytes and second is 6 + 1,200, each starting with the same 6-byte
		// header line.
		byte[] first = ("#!AMR\n" + "first".repeat(300)).getBytes(StandardCharsets.US_ASCII);
		byte[] second = ("#!AMR\n" + "second".repeat(200)).getBytes(StandardCharsets.US_ASCII);
		record(page, R.id.audio_start_record, first);
		// each part is a file named by the second it starts in
		Thread.sleep(1100);
		record(page, R.id.audio_continue_record, second);
		// Completing the recording is expected to finish the page, which is why the test waits for
		// isFinishing before reading the result.
		AppRun.click(page, R.id.audio_complete_record);
		AppRun.waitFor("the recording to be saved", page::isFinishing);
		Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(page).getResultCode(),
				Shadows.shadowOf(page).getResultIntent());

		// the second part goes on without its own AMR header
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		whole.write(first);
		// Offset 6 skips the second part's header, the length of the header line; of its 1,206
		// bytes, this copies the last 1,200.
		whole.write(second, 6, second.length - 6);
		assertArrayEquals(whole.toByteArray(), download(cfg, UploadRun.uploaded(cfg, sync, 1).get(0).getId(), ""));
	}

	/** Back while recording leaves the page, and its clock stops with it. */
	@Test
	public void leavingWhileRecordingStopsTheClock() throws Exception {
		ActivityController<UploadAudioActivity> controller = Robolectric.buildActivity(UploadAudioActivity.class, upload(R.id.browse_upload_audio)).setup();
		UploadAudioActivity page = controller.get();
		AppRun.click(page, R.id.audio_start_record);
		// Back is sent as a key press straight to the page's onKeyDown while recording is running.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// Runs the remaining lifecycle callbacks; after them the clock must not move.
		controller.pause().stop().destroy();
		TextView clock = page.findViewById(R.id.audio_times);
		String shown = clock.getText().toString();
		// Three seconds of main-looper time pass; a running clock would have changed its text in
		// that time.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, clock.getText().toString());
	}

	@Test
	public void noteIsUploadedToTheBrowsedFolder() throws Exception {
		Intent started = upload(R.id.browse_upload_note);
		UploadNoteActivity page = Robolectric.buildActivity(UploadNoteActivity.class, started).setup().get();
		((EditText) page.findViewById(R.id.note_content)).setText("Agenda:\n1. Budget\n2. Größe");
		AppRun.click(page, R.id.note_confirm);
		// Confirming sets RESULT_OK at once, so unlike the recorder there is nothing to wait for.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		Shadows.shadowOf(main).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(page).getResultIntent());

		FileInfo file = UploadRun.uploaded(cfg, sync, 1).get(0);
		assertEquals("Agenda:\n1. Budget\n2. Größe", new String(download(cfg, file.getId(), ""), StandardCharsets.UTF_8));
	}
}
