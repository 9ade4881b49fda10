package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.model.OfflineItemModel;

/**
 * The offline_file_list table: files kept on the device for offline use.
 */
public class OfflineFileListHelper {

	/**
	 * The offline entry of the file, or null when the file is not kept offline.
	 */
	public static OfflineItemModel getExistOfflineItem(Context ctx, String fsitemId) {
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
