/*
 * Runs the upload and download queue helpers against the database. Rows are inserted, the top
 * waiting item is taken per user and device, and progress fields are updated. Statuses move rows
 * out of the waiting set. The download part also checks the status counts and how done rows are
 * trimmed once many pile up.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueuesTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void uploadQueueTakesItemsInOrderAndKeepsResumeState() {
		UploadItem camera = new UploadItem("up1", "", "Y29udGVudDovL21lZGlhLzE=", "cGhvdG8uanBn", 2048, 6, 42, "");
		// A camera-roll item: upload type 6 with isAutoUpload set; the path and name strings are
		// passed exactly as given.
		camera.isAutoUpload = 1;
		UploadQueueHelper.insertUploadItem(app, camera);
		UploadQueueHelper.insertUploadItem(app, new UploadItem("up1", "", "/sdcard/a.txt", "a.txt", 10, 0, 42, "", 1, 0));

		// false means no Wi-Fi limit, so the first row inserted, the camera item, comes out on
		// top, still waiting at -1.
		UploadItem top = UploadQueueHelper.getTopUploadQueueItem(app, "up1", "", false);
		assertEquals(6, top.uptype);
		assertEquals(-1, top.status);
		// off Wi-Fi with the Wi-Fi limit on, the camera-roll item waits
		assertEquals("a.txt", UploadQueueHelper.getTopUploadQueueItem(app, "up1", "", true).uploadFileName);
		// A user id with no rows gives null.
		assertNull(UploadQueueHelper.getTopUploadQueueItem(app, "other", "", false));

		// Stores the transfer id, the offset 1024 and the checksum needed to resume; the read back
		// shows folder 42 left as it was.
		UploadQueueHelper.updateTransidAndOffset(app, top.idx, "trans-1", 1024, "sha512sum");
		UploadItem again = UploadQueueHelper.getUploadQueueItem(app, top.idx);
		assertEquals("trans-1", again.transid);
		assertEquals("sha512sum", again.checksum);
		assertEquals(42, again.uploadFolder);
	}

	@Test
	public void downloadQueueMovesItemsThroughStatuses() {
		DownloadItem risky = item(3);
		risky.status = DownloadItem.PRIVACY_RISK;
		DownloadItem suspect = item(4);
		suspect.status = DownloadItem.PRIVACY_SUSPECT;
		DownloadQueueHelper.insertDownloadItems(app, Arrays.asList(item(1), item(2), risky, suspect));

		// Waiting rows come out in insertion order, so file 1 is first.
		DownloadItem top = DownloadQueueHelper.getTopDownloadQueueItem(app, "dl1", "");
		assertEquals(1, top.fileid);
		DownloadQueueHelper.setItemSize(app, top.idx, 500);
		// After this call the row reads back with the new name and status 0, so it is no longer
		// waiting.
		DownloadQueueHelper.updateItemSavedFileName(app, top.idx, "file1 (1).txt", 0);

		DownloadItem next = DownloadQueueHelper.getTopDownloadQueueItem(app, "dl1", "");
		assertEquals(2, next.fileid);
		// -2 pauses file 2, the last waiting row; the two flagged rows were never waiting.
		DownloadQueueHelper.updateItemStatus(app, next.idx, -2);
		// the risky and the suspect files are queued but never taken as waiting
		assertNull(DownloadQueueHelper.getTopDownloadQueueItem(app, "dl1", ""));
		// The four rows give counts 1, 2, 1: one done, one paused, and the two flagged rows
		// counted together.
		assertArrayEquals(new int[] { 1, 2, 1 }, DownloadQueueHelper.getAllStatusCnt(app, "dl1", ""));

		DownloadItem done = DownloadQueueHelper.getDownloadQueueItemByFileId(app, "dl1", "", 1);
		assertEquals("file1 (1).txt", done.filename);
		assertEquals(500, done.size);
		assertEquals(0, done.status);

		// a long history of another user's done downloads trims the done ones; dl1's paused and
		// flagged rows stay
		for (int i = 0; i < 252; i++) {
			DownloadItem other = item(100 + i);
			other.userid = "dl2";
			DownloadQueueHelper.insertDownloadItem(app, other);
			// Every earlier dl2 row is already done, so the top waiting item is always the row
			// just inserted, and it is marked done at once.
			DownloadQueueHelper.updateItemStatus(app, DownloadQueueHelper.getTopDownloadQueueItem(app, "dl2", "").idx, 0);
		}
		// Worked count: 252 done dl2 rows plus dl1's done row make 253. Afterwards only 201 dl2
		// rows are left, and dl1 keeps 3 of its 4 rows, having lost its done one.
		assertEquals(201, DownloadQueueHelper.getAllDownloadItems(app, "dl2", "").size());
		assertEquals(3, DownloadQueueHelper.getAllDownloadItems(app, "dl1", "").size());
	}

	private static DownloadItem item(long fileid) {
		DownloadItem di = new DownloadItem();
		di.userid = "dl1";
		di.fileid = fileid;
		di.filename = "file" + fileid + ".txt";
		di.savepath = "/sdcard/Download/";
		return di;
	}
}
