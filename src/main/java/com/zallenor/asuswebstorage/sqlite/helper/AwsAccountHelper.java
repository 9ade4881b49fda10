/*
 * Stores and reads the account table through DBHelper's shared writable database. Saving deletes
 * the user's row and inserts a fresh one in one transaction, so the new row normally gets a rowid
 * above all others. The reads order by rowid descending and take one row, so they return the
 * newest save. read() turns the first row of a cursor into an AwsAccount and closes the cursor on
 * every path.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.utility.EncryptUtility;

/**
 * The account table: the accounts signed in on this device, one row per user id. The account in
 * use is the one saved last.
 */
public class AwsAccountHelper {

	private static final String TABLE = "account";

	private static SQLiteDatabase db(Context ctx) {
		return DBHelper.getInstance(ctx).getWritableDatabase();
	}

	/**
	 * The account saved last, or null when none is stored.
	 */
	public static AwsAccount getWebstorageAccount(Context ctx) {
		// With no where clause, rowid desc and limit "1" pick the newest row of any user.
		return read(db(ctx).query(TABLE, null, null, null, null, null, "rowid desc", "1"));
	}

	public static AwsAccount getAccount(Context ctx, String userid) {
		return read(db(ctx).query(TABLE, null, "userId=?", new String[] { userid }, null, null, "rowid desc", "1"));
	}

	/**
	 * Stores a new sign-in. The password is kept only encrypted.
	 */
	public static void saveAccount(Context ctx, String userid, String hashPwd, String pwd) {
		AwsAccount account = new AwsAccount();
		account.userId = userid;
		account.hashPwd = hashPwd;
		account.encryptPwd = new EncryptUtility().encryptByAES(userid, pwd);
		saveAccount(ctx, account);
	}

	/**
	 * Replaces the user's row with account, which then counts as saved last.
	 */
	public static void saveAccount(Context ctx, AwsAccount account) {
		ContentValues values = new ContentValues();
		values.put("userId", account.userId);
		values.put("hashPwd", account.hashPwd);
		values.put("encryptPwd", account.encryptPwd);
		values.put("deviceId", account.deviceId);
		values.put("hasShowCameraUploadGuide", account.hasShowCameraUploadGuide);
		SQLiteDatabase db = db(ctx);
		// The delete and insert commit together; if either throws, endTransaction runs without
		// setTransactionSuccessful, so both roll back and the old row stays.
		db.beginTransaction();
		try {
			db.delete(TABLE, "userId=?", new String[] { account.userId });
			db.insert(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void removeAccount(Context ctx) {
		// No where clause: this removes the rows of every user, not only the current one.
		db(ctx).delete(TABLE, null, null);
	}

	private static AwsAccount read(Cursor c) {
		try {
			// An empty cursor means no match and gives null; the finally closes the cursor on both
			// paths and when a column is missing.
			if (!c.moveToFirst()) {
				return null;
			}
			AwsAccount account = new AwsAccount();
			account.userId = c.getString(c.getColumnIndexOrThrow("userId"));
			account.hashPwd = c.getString(c.getColumnIndexOrThrow("hashPwd"));
			account.encryptPwd = c.getString(c.getColumnIndexOrThrow("encryptPwd"));
			account.deviceId = c.getString(c.getColumnIndexOrThrow("deviceId"));
			account.hasShowCameraUploadGuide = c.getString(c.getColumnIndexOrThrow("hasShowCameraUploadGuide"));
			return account;
		} finally {
			c.close();
		}
	}
}
