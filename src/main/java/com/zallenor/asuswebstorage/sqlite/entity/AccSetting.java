/*
 * Maps one accsetting row to public mutable fields. The String constructor gives a new row with
 * the column defaults, the Cursor constructor loads a stored row by column name, and toString
 * prints a subset of the fields for logs.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

import android.database.Cursor;

/**
 * One user's row of the accsetting table. A new object carries the table's column defaults.
 */
public class AccSetting {
	public String userid;
	public int browseSort = 1;
	public int browseSortByDesc = 0;
	public long quickUploadFolder = -999;
	public String quickUploadFolderName;
	public String offlineRootStr;
	public String filefilter;
	public long shareCollectionFolder = -999;
	public long recentUploadFolder = -999;
	public String recentUploadFolderName;
	public int autoUploadPhoto = 0;
	public int autoUploadVideo = 0;
	public int uploadOldMedia = 0;
	public long photoStartUploadId = 0;
	public long photoEndUploadId = 0;
	public long photoUploadFolder = -999;
	public long videoStartUploadId = 0;
	public long videoEndUploadId = 0;
	public long videoUploadFolder = -999;
	public String navigate;
	public int firstAutoUpload = 0;
	/**
	 * Starts as "", but a row whose column is NULL loads as null through Cursor.getString, so
	 * readers can meet either value.
	 */
	public String uploadHomeid = "";
	public String uploadHomeAccesscode = "";
	/**
	 * 60 matches the interval that BackgroundToForegroundService falls back to when no minute is
	 * given.
	 */
	public int autoUploadTimeMinute = 60;

	public AccSetting(String userid) {
		this.userid = userid;
	}

	/**
	 * Reads the row at the cursor's position; the cursor must hold every column of accsetting.
	 */
	public AccSetting(Cursor c) {
		// Columns are found by name, so their order in the query does not matter, but a missing
		// column makes getColumnIndexOrThrow throw IllegalArgumentException. The id column fills
		// userid.
		userid = c.getString(c.getColumnIndexOrThrow("id"));
		browseSort = c.getInt(c.getColumnIndexOrThrow("browsesort"));
		browseSortByDesc = c.getInt(c.getColumnIndexOrThrow("browsesortbydesc"));
		quickUploadFolder = c.getLong(c.getColumnIndexOrThrow("quickuploadfolder"));
		quickUploadFolderName = c.getString(c.getColumnIndexOrThrow("quickuploadfoldername"));
		// offlineRootStr is read, as a string, from the offlinerootid column.
		offlineRootStr = c.getString(c.getColumnIndexOrThrow("offlinerootid"));
		filefilter = c.getString(c.getColumnIndexOrThrow("filefilter"));
		shareCollectionFolder = c.getLong(c.getColumnIndexOrThrow("sharecollectionfolder"));
		recentUploadFolder = c.getLong(c.getColumnIndexOrThrow("recentuploadfolder"));
		recentUploadFolderName = c.getString(c.getColumnIndexOrThrow("recentuploadfoldername"));
		autoUploadPhoto = c.getInt(c.getColumnIndexOrThrow("autouploadphoto"));
		autoUploadVideo = c.getInt(c.getColumnIndexOrThrow("autouploadvideo"));
		uploadOldMedia = c.getInt(c.getColumnIndexOrThrow("uploadoldmedia"));
		photoStartUploadId = c.getLong(c.getColumnIndexOrThrow("photostartuploadid"));
		photoEndUploadId = c.getLong(c.getColumnIndexOrThrow("photoenduploadid"));
		photoUploadFolder = c.getLong(c.getColumnIndexOrThrow("photouploadfolder"));
		videoStartUploadId = c.getLong(c.getColumnIndexOrThrow("videostartuploadid"));
		videoEndUploadId = c.getLong(c.getColumnIndexOrThrow("videoenduploadid"));
		videoUploadFolder = c.getLong(c.getColumnIndexOrThrow("videouploadfolder"));
		navigate = c.getString(c.getColumnIndexOrThrow("navigate"));
		firstAutoUpload = c.getInt(c.getColumnIndexOrThrow("firstautoupload"));
		// These two column names are mixed case, unlike the other columns.
		uploadHomeid = c.getString(c.getColumnIndexOrThrow("uploadHomeid"));
		uploadHomeAccesscode = c.getString(c.getColumnIndexOrThrow("uploadHomeAccesscode"));
		// This column name uses underscores, unlike the rest.
		autoUploadTimeMinute = c.getInt(c.getColumnIndexOrThrow("auto_upload_time_minute"));
	}

	@Override
	public String toString() {
		// Prints the sort as browseSort/browseSortByDesc, e.g. "1/0" for the defaults. filefilter,
		// navigate, the share collection folder, the start ids, the upload home id and access code
		// and some other fields are left out.
		return "AccSetting[userid=" + userid + ", browseSort=" + browseSort + "/" + browseSortByDesc
				+ ", quickUploadFolder=" + quickUploadFolder + " " + quickUploadFolderName
				+ ", recentUploadFolder=" + recentUploadFolder + " " + recentUploadFolderName
				+ ", offlineRoot=" + offlineRootStr + ", autoUploadPhoto=" + autoUploadPhoto
				+ ", autoUploadVideo=" + autoUploadVideo + ", photoUploadFolder=" + photoUploadFolder
				+ ", photoEndUploadId=" + photoEndUploadId + ", videoUploadFolder=" + videoUploadFolder
				+ ", autoUploadTimeMinute=" + autoUploadTimeMinute + "]";
	}
}
