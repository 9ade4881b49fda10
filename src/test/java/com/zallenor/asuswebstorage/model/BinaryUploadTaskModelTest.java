/*
 * Runs BinaryUploadTaskModel.doBinaryUploadProcess directly on a hand-built UploadItem whose path
 * and file name are Base64-encoded. The first upload of a text file must succeed with a new file
 * id and a final progress broadcast at 100 percent; a second upload of the same item must report
 * dedup with the same id. A camera photo shared as type 5 is then uploaded twice, first as new and
 * then deduplicated, and its cache copy must be gone after each pass.
 */
package com.zallenor.asuswebstorage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A queue item uploaded by the model in its three steps, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BinaryUploadTaskModelTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void uploadsAQueueItemThenDedupsTheSameContent() throws Exception {
		ApiConfig cfg = RelayFilesTest.signIn("model" + System.nanoTime() + "@example.com");
		GetMySyncFolderResponse sync = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg);
		File file = File.createTempFile("note", ".txt");
		Files.write(file.toPath(), "minutes of the meeting".getBytes("UTF-8"));
		UploadItem item = new UploadItem();
		// UploadItem holds its path and upload name Base64-encoded, so both are encoded here.
		item.path = Base64.encodeToString(file.getPath().getBytes("UTF-8"));
		item.uploadFileName = Base64.encodeToString("minutes.txt".getBytes("UTF-8"));
		item.size = file.length();
		item.uptype = 2;
		item.uploadFolder = Long.parseLong(sync.getId());

		UploadModel.UploadReturn done = new BinaryUploadTaskModel(RuntimeEnvironment.getApplication(), cfg).doBinaryUploadProcess(item);
		assertEquals(0, done.statusCode);
		assertTrue(done.rtnFileId > 0);
		assertFalse(done.isDedup);
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked: it must be the progress update, and at 100.
		assertEquals(AWSUploader.UPLOADPERCENTUPDATE, sent.get(sent.size() - 1).getAction());
		assertEquals(100, sent.get(sent.size() - 1).getIntExtra("percent", -1));

		// The same content into the same folder must come back as isDedup, carrying the first
		// upload's file id.
		UploadModel.UploadReturn again = new BinaryUploadTaskModel(RuntimeEnvironment.getApplication(), cfg).doBinaryUploadProcess(item);
		assertEquals(0, again.statusCode);
		assertTrue(again.isDedup);
		assertEquals(done.rtnFileId, again.rtnFileId);

		// shared content (type 5) goes up from a copy in the cache, gone once uploaded or deduplicated
		UploadRun.device();
		// For type 5, the path holds the photo's content address as text instead of a file path.
		item.path = Base64.encodeToString(UploadRun.cameraPhoto("beach.jpg", new byte[40_000]).toString().getBytes("UTF-8"));
		item.uploadFileName = Base64.encodeToString("beach.jpg".getBytes("UTF-8"));
		item.size = 40_000;
		item.uptype = 5;
		// The test expects the copy inside the app's cache directory under the upload name.
		File copy = new File(StorageUtility.getCacheDir(RuntimeEnvironment.getApplication()), "beach.jpg");
		// The first pass uploads new content and the second, with the same bytes, is deduplicated;
		// the copy must be removed in both cases.
		for (boolean dedup : new boolean[] {false, true}) {
			UploadModel.UploadReturn shared = new BinaryUploadTaskModel(RuntimeEnvironment.getApplication(), cfg).doBinaryUploadProcess(item);
			assertEquals(0, shared.statusCode);
			assertEquals(dedup, shared.isDedup);
			assertFalse(copy.exists());
		}
	}
}
