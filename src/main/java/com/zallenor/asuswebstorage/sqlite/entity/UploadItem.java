/*
 * Holds one upload job as the queue stores it: UploadQueueHelper builds it from a row through the
 * Cursor constructor and writes its fields as a new row, and the upload code reads it while the
 * job runs. The field initializers are what a job holds before the queue has seen it, and the
 * Cursor constructor overwrites every stored field with the row's values.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

import android.database.Cursor;

/**
 * One row of uploadqueue. status is -1 while waiting and -2 when paused. transid and checksum
 * let an interrupted upload resume.
 */
public class UploadItem {
	public long idx;
	public String userid;
	/**
	 * "" rather than null, so a job built with the no-argument constructor still has a home value
	 * to store.
	 */
	public String homeid = "";
	public String path;
	public String uploadFileName;
	public long size;
	public int uptype;
	public long uploadFolder;
	public int status = -1;
	public String attr;
	/**
	 * -999 until a file id is known; a row read back carries whatever the uploadfileid column
	 * holds.
	 */
	public long uploadFileId = -999;
	public int delAfterUpload = 0;
	public int isGroupware = 0;
	public int isAutoUpload = 0;
	/**
	 * Start empty; updateTransidAndOffset writes the two columns, and the Cursor constructor reads
	 * them back.
	 */
	public String transid = "";
	public String checksum = "";
	/** Upload progress in percent, while the item is being uploaded; not stored. */
	public int percent;

	public UploadItem() {
	}

	public UploadItem(String userid, String homeid, String path, String uploadFileName, long size, int uptype,
			long uploadFolder, String attr) {
		this.userid = userid;
		this.homeid = homeid;
		this.path = path;
		this.uploadFileName = uploadFileName;
		this.size = size;
		this.uptype = uptype;
		this.uploadFolder = uploadFolder;
		this.attr = attr;
	}

	public UploadItem(String userid, String homeid, String path, String uploadFileName, long size, int uptype,
			long uploadFolder, String attr, int delAfterUpload, int isGroupware) {
		// Chains to the eight-argument constructor first, so only the two flags differ from the
		// defaults.
		this(userid, homeid, path, uploadFileName, size, uptype, uploadFolder, attr);
		this.delAfterUpload = delAfterUpload;
		this.isGroupware = isGroupware;
	}

	/**
	 * Reads the row at the cursor's position; the cursor must hold every column of uploadqueue.
	 */
	public UploadItem(Cursor c) {
		// Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks that
		// column, so a cursor from a query with a narrowed column list can't be used here; percent
		// is not read and stays 0.
		idx = c.getLong(c.getColumnIndexOrThrow("_id"));
		userid = c.getString(c.getColumnIndexOrThrow("userid"));
		homeid = c.getString(c.getColumnIndexOrThrow("homeid"));
		path = c.getString(c.getColumnIndexOrThrow("path"));
		uploadFileName = c.getString(c.getColumnIndexOrThrow("uploadfilename"));
		size = c.getLong(c.getColumnIndexOrThrow("size"));
		uptype = c.getInt(c.getColumnIndexOrThrow("uptype"));
		uploadFolder = c.getLong(c.getColumnIndexOrThrow("uploadfolder"));
		status = c.getInt(c.getColumnIndexOrThrow("status"));
		attr = c.getString(c.getColumnIndexOrThrow("attr"));
		uploadFileId = c.getLong(c.getColumnIndexOrThrow("uploadfileid"));
		delAfterUpload = c.getInt(c.getColumnIndexOrThrow("delafterupload"));
		isGroupware = c.getInt(c.getColumnIndexOrThrow("isgroupware"));
		isAutoUpload = c.getInt(c.getColumnIndexOrThrow("isAutoUpload"));
		transid = c.getString(c.getColumnIndexOrThrow("transid"));
		checksum = c.getString(c.getColumnIndexOrThrow("checksum"));
	}
}
