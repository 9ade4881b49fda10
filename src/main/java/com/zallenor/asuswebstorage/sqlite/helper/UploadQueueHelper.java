/*
 * Reads and writes uploadqueue rows through DBHelper's shared writable database, turning rows into
 * UploadItem through its Cursor constructor. An item goes in with insertUploadItem and is picked
 * by getTopUploadQueueItem. While it runs, its resume data and status are written by idx, and
 * deleteUploadItem removes it once it is uploaded.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;

/**
 * The uploadqueue table. Items wait with status -1 and are taken in the order they came; a
 * paused item has status -2.
 */
public class UploadQueueHelper {

	private static final String TABLE = "uploadqueue";

	private static SQLiteDatabase db(Context ctx) {
		return DBHelper.getInstance(ctx).getWritableDatabase();
	}

	/**
	 * Queues the item as waiting.
	 */
	public static void insertUploadItem(Context ctx, UploadItem item) {
		ContentValues values = new ContentValues();
		values.put("userid", item.userid);
		values.put("homeid", item.homeid);
		values.put("path", item.path);
		values.put("uploadfilename", item.uploadFileName);
		values.put("size", item.size);
		values.put("uptype", item.uptype);
		values.put("uploadfolder", item.uploadFolder);
		// Always -1, whatever item.status holds, so every insert starts as waiting; transid,
		// offset and checksum are not written here and start with the table's defaults.
		values.put("status", -1);
		values.put("attr", item.attr);
		values.put("uploadfileid", item.uploadFileId);
		values.put("delafterupload", item.delAfterUpload);
		values.put("isgroupware", item.isGroupware);
		values.put("isAutoUpload", item.isAutoUpload);
		db(ctx).insert(TABLE, null, values);
	}

	/**
	 * The oldest waiting item of the user and home, or null. While uploads are held back for want
	 * of Wi-Fi (wifiLimit), automatic uploads of the camera roll wait and only items the user
	 * queued are taken.
	 */
	public static UploadItem getTopUploadQueueItem(Context ctx, String userid, String homeid, boolean wifiLimit) {
		// Example: with wifiLimit true the filter is "userid=? and homeid=? and status=-1 and
		// isAutoUpload=0"; with false the last clause is absent. Rows with status -2 or a failure
		// code are never picked.
		String where = "userid=? and homeid=? and status=-1" + (wifiLimit ? " and isAutoUpload=0" : "");
		// "_id asc" with limit "1" returns the oldest waiting row.
		return read(db(ctx).query(TABLE, null, where, new String[] { userid, homeid }, null, null, "_id asc", "1"));
	}

	/**
	 * Null when the item has left the queue.
	 */
	public static UploadItem getUploadQueueItem(Context ctx, long idx) {
		// idx is bound as a string argument against _id.
		return read(db(ctx).query(TABLE, null, "_id=?", new String[] { String.valueOf(idx) }, null, null, null));
	}

	/**
	 * Keeps what a retry of the item needs: the server's transaction id, the offset it reached and
	 * the file's checksum.
	 */
	public static void updateTransidAndOffset(Context ctx, long idx, String transid, long offset, String checksum) {
		ContentValues values = new ContentValues();
		values.put("transid", transid);
		values.put("offset", offset);
		values.put("checksum", checksum);
		// Matched by _id only; when the item was already deleted, nothing is written.
		db(ctx).update(TABLE, values, "_id=?", new String[] { String.valueOf(idx) });
	}

	/**
	 * Stores the item's status: -1 waiting, -2 paused, or the failure code of its last attempt.
	 */
	public static void updateUploadItemStatus(Context ctx, long idx, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db(ctx).update(TABLE, values, "_id=?", new String[] { String.valueOf(idx) });
	}

	/**
	 * Takes the item out of the queue, once it is uploaded.
	 */
	public static void deleteUploadItem(Context ctx, long idx) {
		db(ctx).delete(TABLE, "_id=?", new String[] { String.valueOf(idx) });
	}

	private static UploadItem read(Cursor c) {
		try {
			// A false moveToFirst gives null; the finally closes the cursor either way.
			return c.moveToFirst() ? new UploadItem(c) : null;
		} finally {
			c.close();
		}
	}
}
