/*
 * Carries a download_queue row between the database and DownloadService. The Cursor constructor
 * reads the columns by position, and writeToParcel and the private Parcel constructor copy the
 * same thirteen fields in the same order.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of download_queue. status is -1 while waiting, -2 paused, 0 done, and a positive code
 * when the download failed or is blocked. Parcelable, since the app hands items to DownloadService
 * through its binder.
 */
public class DownloadItem implements Parcelable {
	/**
	 * Statuses of a file the server flagged: queued, but never picked up as waiting.
	 */
	public static final int PRIVACY_RISK = 601;
	public static final int PRIVACY_SUSPECT = 602;
	public static final int ISINFECTED = 603;

	public long idx;
	public String userid;
	public String homeid = "";
	public int areaid;
	public long fileid;
	public String savepath;
	public String filename;
	public long size = -1;
	public long fileuploadtime;
	public int status = -1;
	public int autoRename = 1;
	public int notifyOpenFile = 1;
	public int version = -1;

	public DownloadItem() {
	}

	/**
	 * Reads the row at the cursor's position, in the column order of DownloadQueueAdapter's
	 * queries.
	 */
	public DownloadItem(Cursor c) {
		// Indexes 0 to 12 must match the query's column order; a reordered select silently fills
		// the wrong fields.
		idx = c.getLong(0);
		userid = c.getString(1);
		homeid = c.getString(2);
		areaid = c.getInt(3);
		fileid = c.getLong(4);
		savepath = c.getString(5);
		filename = c.getString(6);
		size = c.getLong(7);
		fileuploadtime = c.getLong(8);
		status = c.getInt(9);
		autoRename = c.getInt(10);
		notifyOpenFile = c.getInt(11);
		version = c.getInt(12);
	}

	private DownloadItem(Parcel in) {
		// Reads must follow writeToParcel's order field for field; a field added on only one side
		// shifts every later value.
		idx = in.readLong();
		userid = in.readString();
		homeid = in.readString();
		areaid = in.readInt();
		fileid = in.readLong();
		savepath = in.readString();
		filename = in.readString();
		size = in.readLong();
		fileuploadtime = in.readLong();
		status = in.readInt();
		autoRename = in.readInt();
		notifyOpenFile = in.readInt();
		version = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(idx);
		out.writeString(userid);
		out.writeString(homeid);
		out.writeInt(areaid);
		out.writeLong(fileid);
		out.writeString(savepath);
		out.writeString(filename);
		out.writeLong(size);
		out.writeLong(fileuploadtime);
		out.writeInt(status);
		out.writeInt(autoRename);
		out.writeInt(notifyOpenFile);
		out.writeInt(version);
	}

	@Override
	public int describeContents() {
		// 0, since the item holds no file descriptors.
		return 0;
	}

	/**
	 * Used by Parcel to rebuild items and arrays on the receiving side; newArray gives an array of
	 * nulls for the framework to fill.
	 */
	public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
		@Override
		public DownloadItem createFromParcel(Parcel in) {
			return new DownloadItem(in);
		}

		@Override
		public DownloadItem[] newArray(int size) {
			return new DownloadItem[size];
		}
	};
}
