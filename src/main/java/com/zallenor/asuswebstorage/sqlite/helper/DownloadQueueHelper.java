/*
 * Turns static calls into DownloadQueueAdapter calls on a fresh adapter each time, unpacking
 * DownloadItem fields on the way in and building DownloadItem objects from cursors on the way out.
 * Every cursor is closed here, by read() or by try-with-resources, so callers only get plain
 * objects.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to download_queue through DownloadQueueAdapter, for DownloadService and the
 * screens.
 */
public class DownloadQueueHelper {

	public static void insertDownloadItem(Context ctx, DownloadItem di) {
		// Fields are passed one by one, so a new DownloadItem field reaches the table only if it
		// is added here and to the adapter.
		new DownloadQueueAdapter(ctx).insertDownloadItem(di.userid, di.homeid, di.areaid, di.fileid, di.savepath,
				di.filename, di.size, di.fileuploadtime, di.autoRename, di.notifyOpenFile, di.status, di.version);
	}

	/**
	 * Queues all items in one transaction.
	 */
	public static void insertDownloadItems(Context ctx, List<DownloadItem> items) {
		new DownloadQueueAdapter(ctx).insertDownloadItemList(items);
	}

	/**
	 * The oldest waiting item (status -1) of the user and home, or null.
	 */
	public static DownloadItem getTopDownloadQueueItem(Context ctx, String userid, String homeid) {
		return read(new DownloadQueueAdapter(ctx).popTopDownloadQueueItem(userid, homeid));
	}

	/**
	 * The earliest queued item of the file, or null.
	 */
	public static DownloadItem getDownloadQueueItemByFileId(Context ctx, String userid, String homeid, long fileid) {
		return read(new DownloadQueueAdapter(ctx).getDownloadQueueItemByFileId(userid, homeid, fileid));
	}

	/**
	 * Every item of the user and home, oldest first.
	 */
	public static List<DownloadItem> getAllDownloadItems(Context ctx, String userid, String homeid) {
		List<DownloadItem> items = new ArrayList<DownloadItem>();
		// try-with-resources closes the cursor even when a DownloadItem constructor throws; an
		// empty queue gives an empty list, never null.
		try (Cursor c = new DownloadQueueAdapter(ctx).getAllDownloadQueue(userid, homeid)) {
			while (c.moveToNext()) {
				items.add(new DownloadItem(c));
			}
		}
		return items;
	}

	/**
	 * Counts of the user's and home's items: { done (status 0), failed (above 0), paused (-2) }.
	 */
	public static int[] getAllStatusCnt(Context ctx, String userid, String homeid) {
		// One adapter serves all three counts; the 999 argument fills the failed slot, so
		// result[1] holds failures; e.g. {3, 1, 0} means three done, one failed, none paused.
		DownloadQueueAdapter adapter = new DownloadQueueAdapter(ctx);
		return new int[] { adapter.getStatusCnt(userid, homeid, 0), adapter.getStatusCnt(userid, homeid, 999),
				adapter.getStatusCnt(userid, homeid, -2) };
	}

	public static void updateItemStatus(Context ctx, long idx, int status) {
		new DownloadQueueAdapter(ctx).changeItemStatus(idx, status);
	}

	/**
	 * Sets the name the file was saved under together with its status.
	 */
	public static void updateItemSavedFileName(Context ctx, long idx, String savedFileName, int status) {
		new DownloadQueueAdapter(ctx).changeItemSavedFileName(idx, savedFileName, status);
	}

	public static void setItemSize(Context ctx, long idx, long size) {
		new DownloadQueueAdapter(ctx).setItemSize(idx, size);
	}

	private static DownloadItem read(Cursor c) {
		try {
			// Only the first row is used; null when the cursor is empty, and the cursor is closed
			// either way.
			return c.moveToFirst() ? new DownloadItem(c) : null;
		} finally {
			c.close();
		}
	}
}
