/*
 * Wraps SQL on the accsetting table, keyed by the user id in its id column. Reads return the raw
 * cursor; writes build a ContentValues of only the columns a call changes, so columns it leaves
 * out keep what the row already holds. The constructor gets the shared writable database through
 * BaseDBAdapter; open() fetches it again and close() only drops the reference. All updates go
 * through update(), which matches the row by id and never creates one, so insertSetting must have
 * run for a user before any update has an effect.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;

/**
 * Reads and writes accsetting, one row per user keyed by id. AccSettingHelper opens an adapter
 * for each call and closes it after; the connection is DBHelper's shared one and stays open.
 */
public class AccSettingAdapter extends BaseDBAdapter {

	private static final String DATABASE_TABLE = "accsetting";

	private static final String WHERE_ID = "id=?";

	private final Context context;

	/**
	 * Kept so open() can fetch the database again after close().
	 */
	AccSettingAdapter(Context context) {
		super(context);
		this.context = context;
	}

	void open() {
		// Needed after close(), which sets db to null; every other method dereferences db and
		// would throw NullPointerException without it.
		db = DBHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * Drops this adapter's hold on the connection; the shared connection itself stays open.
	 */
	void close() {
		db = null;
	}

	/**
	 * Every column of the user's row; the caller closes the cursor.
	 */
	Cursor getSetting(String userid) {
		// A null column list means all columns; the cursor is empty when the user has no row.
		return db.query(DATABASE_TABLE, null, WHERE_ID, new String[] { userid }, null, null, null);
	}

	/**
	 * Returns the new row id, or -1 when the insert failed. Columns not given keep their defaults.
	 */
	long insertSetting(String userid, int browseSort, int browseSortByDesc, long quickUploadFolder,
			String offlineRootStr, String filefilter, long shareCollectionFolder, String quickUploadFolderName,
			long recentUploadFolder, String recentUploadFolderName, String navigate, int firstAutoUpload,
			int autoUploadTimeMinute) {
		ContentValues values = new ContentValues();
		// The user id goes into the id column, which every other method matches on through
		// WHERE_ID.
		values.put("id", userid);
		values.put("browsesort", browseSort);
		values.put("browsesortbydesc", browseSortByDesc);
		values.put("quickuploadfolder", quickUploadFolder);
		values.put("offlinerootid", offlineRootStr);
		values.put("filefilter", filefilter);
		values.put("sharecollectionfolder", shareCollectionFolder);
		values.put("quickuploadfoldername", quickUploadFolderName);
		values.put("recentuploadfolder", recentUploadFolder);
		values.put("recentuploadfoldername", recentUploadFolderName);
		values.put("navigate", navigate);
		values.put("firstautoupload", firstAutoUpload);
		values.put("auto_upload_time_minute", autoUploadTimeMinute);
		return db.insert(DATABASE_TABLE, null, values);
	}

	/**
	 * Writes every field of as into the user's row; returns the number of rows changed.
	 */
	long updateSetting(AccSetting as) {
		ContentValues values = new ContentValues();
		values.put("browsesort", as.browseSort);
		values.put("browsesortbydesc", as.browseSortByDesc);
		values.put("quickuploadfolder", as.quickUploadFolder);
		values.put("offlinerootid", as.offlineRootStr);
		values.put("filefilter", as.filefilter);
		values.put("sharecollectionfolder", as.shareCollectionFolder);
		values.put("quickuploadfoldername", as.quickUploadFolderName);
		values.put("recentuploadfolder", as.recentUploadFolder);
		values.put("recentuploadfoldername", as.recentUploadFolderName);
		values.put("navigate", as.navigate);
		values.put("auto_upload_time_minute", as.autoUploadTimeMinute);
		// The media auto-upload columns, firstautoupload and the upload home go through the same
		// helper as updateMediaAutoUpload, so both write the same column set.
		putMediaAutoUpload(values, as.autoUploadPhoto, as.autoUploadVideo, as.uploadOldMedia, as.photoStartUploadId,
				as.photoEndUploadId, as.photoUploadFolder, as.videoStartUploadId, as.videoEndUploadId,
				as.videoUploadFolder, as.firstAutoUpload, as.uploadHomeid, as.uploadHomeAccesscode);
		// Gives 0 when the user has no row, because update() only changes rows that exist.
		return update(as.userid, values);
	}

	void updateBrowseSort(String userid, int browseSort, int browseSortByDesc) {
		ContentValues values = new ContentValues();
		values.put("browsesort", browseSort);
		values.put("browsesortbydesc", browseSortByDesc);
		// The row count is dropped; for a user with no row nothing is written and nothing reports
		// it.
		update(userid, values);
	}

	void updateQuickUploadSetting(String userid, long folder, String folderName) {
		ContentValues values = new ContentValues();
		values.put("quickuploadfolder", folder);
		values.put("quickuploadfoldername", folderName);
		update(userid, values);
	}

	void updateRecentUploadSetting(String userid, long folder, String folderName) {
		ContentValues values = new ContentValues();
		values.put("recentuploadfolder", folder);
		values.put("recentuploadfoldername", folderName);
		update(userid, values);
	}

	void updateMediaAutoUpload(String userid, int autoUploadPhoto, int autoUploadVideo, int uploadOldMedia,
			long photoStartUploadId, long photoEndUploadId, long photoUploadFolder, long videoStartUploadId,
			long videoEndUploadId, long videoUploadFolder, int firstAutoUpload, String uploadHomeid,
			String uploadHomeAccesscode) {
		ContentValues values = new ContentValues();
		putMediaAutoUpload(values, autoUploadPhoto, autoUploadVideo, uploadOldMedia, photoStartUploadId,
				photoEndUploadId, photoUploadFolder, videoStartUploadId, videoEndUploadId, videoUploadFolder,
				firstAutoUpload, uploadHomeid, uploadHomeAccesscode);
		update(userid, values);
	}

	void updateUploadHomeid(String userid, String uploadHomeid, String uploadHomeAccesscode) {
		ContentValues values = new ContentValues();
		// Writes only the two columns that putMediaAutoUpload sets last, leaving the auto-upload
		// flags as they are.
		values.put("uploadHomeid", uploadHomeid);
		values.put("uploadHomeAccesscode", uploadHomeAccesscode);
		update(userid, values);
	}

	/**
	 * True when a row was removed.
	 */
	boolean deleteSetting(String userid) {
		return db.delete(DATABASE_TABLE, WHERE_ID, new String[] { userid }) > 0;
	}

	/**
	 * Only fills values; the caller's update() writes them, so a column added here changes both
	 * updateSetting and updateMediaAutoUpload.
	 */
	private static void putMediaAutoUpload(ContentValues values, int autoUploadPhoto, int autoUploadVideo,
			int uploadOldMedia, long photoStartUploadId, long photoEndUploadId, long photoUploadFolder,
			long videoStartUploadId, long videoEndUploadId, long videoUploadFolder, int firstAutoUpload,
			String uploadHomeid, String uploadHomeAccesscode) {
		values.put("autouploadphoto", autoUploadPhoto);
		values.put("autouploadvideo", autoUploadVideo);
		values.put("uploadoldmedia", uploadOldMedia);
		values.put("photostartuploadid", photoStartUploadId);
		values.put("photoenduploadid", photoEndUploadId);
		values.put("photouploadfolder", photoUploadFolder);
		values.put("videostartuploadid", videoStartUploadId);
		values.put("videoenduploadid", videoEndUploadId);
		values.put("videouploadfolder", videoUploadFolder);
		values.put("firstautoupload", firstAutoUpload);
		values.put("uploadHomeid", uploadHomeid);
		values.put("uploadHomeAccesscode", uploadHomeAccesscode);
	}

	/**
	 * userid is bound as the id=? argument, not spliced into the SQL; returns the changed-row
	 * count, 0 when no row has that id.
	 */
	private int update(String userid, ContentValues values) {
		return db.update(DATABASE_TABLE, values, WHERE_ID, new String[] { userid });
	}
}
