/*
 * Drives AWSUploader over a queue of three items written through UploadQueueHelper: a report whose
 * upload was started by hand and broken off at half, a file that does not exist, and a small file
 * after it. The test then starts the uploader, waits until the upload flag drops, and checks the
 * server folder and the queue rows. Queue rows are addressed by idx, so the three items are
 * broken.idx and the two numbers after it.
 */
package com.zallenor.asuswebstorage.manager;

import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.InitBinaryUploadResponse;
import net.obmevia.aws.api.helper.InitBinaryUploadHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;
import net.obmevia.aws.api.helper.ResumeBinaryUploadHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

/**
 * The upload queue of the signed-in user, run by AWSUploader: an upload that broke off midway goes on
 * from where the server's copy ends, and an item whose file is gone is set aside with its failure
 * while the items after it are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Lowercase hex of the SHA-512 digest, two digits per byte and 128 characters in all; the same
	 * string goes to init and into the queue row.
	 */
	private static String sha512(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-512").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private UploadItem queue(ApiConfig signedIn, File file, long folder) {
		// The item's size is the file's length at queue time, so lost.txt, which does not exist,
		// is queued with size 0.
		UploadItem item = new UploadItem(signedIn.userid, signedIn.deviceId, file.getPath(), file.getName(), file.length(), 2,
				folder, "");
		UploadQueueHelper.insertUploadItem(app, item);
		return item;
	}

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void brokenUploadGoesOnFromTheServersOffsetAndAMissingFileIsSetAside() throws Exception {
		String user = "queue" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		long sync = Long.parseLong(RelayFilesTest.mySyncFolder(cfg));
		UploadRun.device();
		AppRun.mainScreen(user);
		ApiConfig signedIn = ASUSWebstorage.getApiCfg("0");

		byte[] report = new byte[300_000];
		new Random(9).nextBytes(report);
		File reportFile = new File(app.getCacheDir(), "report.bin");
		Files.write(reportFile.toPath(), report);
		queue(signedIn, reportFile, sync);
		// The report is the only item queued so far, so the top item is the one just inserted.
		UploadItem broken = UploadQueueHelper.getTopUploadQueueItem(app, signedIn.userid, signedIn.deviceId, false);
		// The first attempt: init, whose transaction and checksum the queue keeps, then the first half
		// reached the server before the connection broke.
		String sha = sha512(report);
		InitBinaryUploadResponse init = (InitBinaryUploadResponse) new InitBinaryUploadHelper(cfg.getToken(), sync, "report.bin", "",
				report.length, sha, null, 0).process(cfg);
		// Storing the transaction id, offset 0 and the checksum in the row is what the uploader
		// later resumes from.
		UploadQueueHelper.updateTransidAndOffset(app, broken.idx, init.getTransactionId(), 0, sha);
		// report.length / 2 is 150,000 bytes, read from the start of the stream, so the server
		// holds exactly the first half.
		new ResumeBinaryUploadHelper(cfg.getToken(), broken.idx, "report.bin", report.length / 2, init.getTransactionId(), 0, 0, 0,
				new ByteArrayInputStream(report)).process(cfg);
		// The local first half changes now: only a restart from zero would send it.
		byte[] changed = report.clone();
		// Flipping one bit of byte 10, inside the half already sent, changes the local file;
		// because the download still equals the original, that half was not sent again.
		changed[10] ^= 1;
		Files.write(reportFile.toPath(), changed);

		queue(signedIn, new File(app.getCacheDir(), "lost.txt"), sync);
		File after = new File(app.getCacheDir(), "after.txt");
		Files.write(after.toPath(), "after".getBytes("UTF-8"));
		queue(signedIn, after, sync);
		AWSUploader.startUploadTask(app, true);
		// The uploader runs on its own, and the flag clearing marks the whole queue as processed.
		AppRun.waitFor("the upload queue to stop", () -> !ASUSWebstorage.uploadTasking);

		List<FileInfo> files = UploadRun.files(cfg, String.valueOf(sync));
		// Two files arrive, after.txt and report.bin in name order; lost.txt never does.
		assertEquals(2, files.size());
		assertEquals("after.txt", files.get(0).getDisplay());
		assertArrayEquals(report, download(cfg, files.get(1).getId(), ""));
		assertNull(UploadQueueHelper.getUploadQueueItem(app, broken.idx));
		// The missing file's row stays with status 219, while the finished rows before and after
		// it are removed.
		assertEquals(219, UploadQueueHelper.getUploadQueueItem(app, broken.idx + 1).status);
		assertNull(UploadQueueHelper.getUploadQueueItem(app, broken.idx + 2));
	}
}
