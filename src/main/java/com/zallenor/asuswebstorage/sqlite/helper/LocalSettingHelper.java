/*
 * Keeps one row of device-wide settings: saveSetting empties the table and inserts the new row in
 * one transaction, and getSetting reads the first row back through the readable database. Column
 * names must match in both methods.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallenor.asuswebstorage.sqlite.entity.LocalSetting;

/**
 * The localsetting table, which holds a single row.
 */
public class LocalSettingHelper {

	private static final String TABLE = "localsetting";

	/**
	 * Null when nothing was saved yet.
	 */
	public static LocalSetting getSetting(Context ctx) {
		// No where clause and limit "1": the table holds one row at most, because saveSetting
		// deletes everything before inserting.
		try (Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().query(TABLE, null, null, null, null, null,
				null, "1")) {
			if (!c.moveToFirst()) {
				return null;
			}
			LocalSetting setting = new LocalSetting();
			setting.showmybackup = c.getInt(c.getColumnIndexOrThrow("showmybackup"));
			setting.showmycollection = c.getInt(c.getColumnIndexOrThrow("showmycollection"));
			setting.userDefineServiceGateway = c.getString(c.getColumnIndexOrThrow("userdefineservicegateway"));
			return setting;
		}
	}

	/**
	 * Replaces the row.
	 */
	public static void saveSetting(Context ctx, LocalSetting setting) {
		ContentValues values = new ContentValues();
		values.put("showmybackup", setting.showmybackup);
		values.put("showmycollection", setting.showmycollection);
		values.put("userdefineservicegateway", setting.userDefineServiceGateway);
		SQLiteDatabase db = DBHelper.getInstance(ctx).getWritableDatabase();
		db.beginTransaction();
		// If the insert throws, the delete is rolled back and the previous row stays.
		try {
			db.delete(TABLE, null, null);
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
