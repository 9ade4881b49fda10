/*
 * Records a file's offline entry from the signed-in config and the file's metadata, and looks an
 * entry up by file id to get the folder its copy lives in.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.model.OfflineItemModel;
import com.zallenor.asuswebstorage.utility.StorageUtility;

import java.io.File;

import net.obmevia.aws.api.ApiConfig;

/**
 * The offline_file_list table: files kept on the device for offline use.
 */
public class OfflineFileListHelper {

	/**
	 * Keeps the file offline: its copy belongs in the account's offline folder on the device.
	 */
	public static void insertOfflineItem(Context ctx, ApiConfig apiConfig, FsInfo fsInfo) {
		ContentValues values = new ContentValues();
		values.put("fsitem_id", fsInfo.id);
		values.put("user_id", apiConfig.userid);
		// The homeid column takes the config's deviceId.
		values.put("homeid", apiConfig.deviceId);
		values.put("item_name", fsInfo.display);
		// Folder path with a trailing separator, e.g. ".../offline/u1/" for user u1; the file's
		// name is stored apart in item_name.
		values.put("path", StorageUtility.getInternalFilesFile(ctx, "offline/" + apiConfig.userid).getPath() + File.separator);
		values.put("size", fsInfo.fsize);
		// CONFLICT_REPLACE: a row that clashes with a unique or primary key of the table is
		// replaced instead of the insert failing.
		DBHelper.getInstance(ctx).getWritableDatabase().insertWithOnConflict("offline_file_list", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The offline entry of the file, or null when the file is not kept offline.
	 */
	public static OfflineItemModel getExistOfflineItem(Context ctx, String fsitemId) {
		// Matches on fsitem_id alone, not on user or home; only the path column is fetched, so it
		// is read at index 0.
		try (Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().query("offline_file_list",
				new String[] { "path" }, "fsitem_id=?", new String[] { fsitemId }, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			OfflineItemModel item = new OfflineItemModel();
			item.path = c.getString(0);
			return item;
		}
	}
}
