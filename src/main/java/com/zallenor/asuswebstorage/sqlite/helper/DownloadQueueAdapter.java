/*
 * Reads and writes the download_queue table, whose rows are scoped by a user id and home id pair.
 * New rows enter with status -1 unless they carry a flagged status. popTopDownloadQueueItem hands
 * back the oldest -1 row, and callers move rows on with changeItemStatus or
 * changeItemSavedFileName. Each insert also bounds the table: once a pair holds more than 250
 * status-0 rows, status-0 rows whose _id is more than 200 below the new row are deleted. Methods
 * that return a Cursor leave closing it to the caller.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;

import java.util.List;

public class DownloadQueueAdapter extends BaseDBAdapter {

    private static final String TAG = DownloadQueueAdapter.class.getSimpleName();

    private static final String DATABASE_TABLE = "download_queue";

    private static final String KEY_ROWID = "_id";

    private static final String KEY_USERID = "userid";

    private static final String KEY_HOMEID = "homeid";

    private static final String KEY_AREAID = "areaid";

    private static final String KEY_FILEID = "fileid";

    private static final String KEY_SAVEPATH = "savepath";

    private static final String KEY_FILENAME = "filename";

    private static final String KEY_SIZE = "size";

    private static final String KEY_FILEUPLOADTIME = "fileuploadtime";

    private static final String KEY_STATUS = "status";

    private static final String KEY_AUTORENAME = "autorename";

    private static final String KEY_NOTIFYOPENFILE = "notifyopenfile";

    private static final String KEY_VERSION = "version";

    /**
     * This column order fixes the cursor indexes for every query below that selects it, with _id
     * at 0 through version at 12.
     */
    private static final String[] TableScheme = { KEY_ROWID, KEY_USERID, KEY_HOMEID, KEY_AREAID, KEY_FILEID,
            KEY_SAVEPATH, KEY_FILENAME, KEY_SIZE, KEY_FILEUPLOADTIME, KEY_STATUS, KEY_AUTORENAME, KEY_NOTIFYOPENFILE,
            KEY_VERSION };

    /**
     * Sets both the trim threshold, which is more than MAX_Size + 50 status-0 rows for a pair (251
     * or more), and how far below the newest _id rows are kept (200 ids).
     */
    private static final int MAX_Size = 200;

    DownloadQueueAdapter(final Context context) {
        super(context);
    }

    /**
     * The status argument is stored only when it is one of the flagged statuses
     * (DownloadItem.PRIVACY_RISK, PRIVACY_SUSPECT, ISINFECTED). Any other value is replaced with
     * -1, the state popTopDownloadQueueItem picks up.
     */
    void insertDownloadItem(final String userid, final String homeid, final int areaid, final long fileid,
            final String savePath,
            final String filename, final long size, final long fileuploadtime, final int autoRename,
            final int notifyOpenFile, final int status, final int version) {
        final ContentValues dlitem = new ContentValues();
        dlitem.put(KEY_USERID, userid);
        dlitem.put(KEY_HOMEID, homeid);
        dlitem.put(KEY_AREAID, areaid);
        dlitem.put(KEY_FILEID, fileid);
        dlitem.put(KEY_SAVEPATH, savePath);
        dlitem.put(KEY_FILENAME, filename);
        dlitem.put(KEY_SIZE, size);
        dlitem.put(KEY_FILEUPLOADTIME, fileuploadtime);
        if (status == DownloadItem.PRIVACY_RISK || status == DownloadItem.PRIVACY_SUSPECT || status == DownloadItem.ISINFECTED) {
            dlitem.put(KEY_STATUS, status);
        } else {
            dlitem.put(KEY_STATUS, -1);
        }
        dlitem.put(KEY_AUTORENAME, autoRename);
        dlitem.put(KEY_NOTIFYOPENFILE, notifyOpenFile);
        dlitem.put(KEY_VERSION, version);

        AccessLogUtility.showInfoMessage(true, TAG, "insert download item", null);
        // insert returns -1 on failure. The trim bound is then -201, below every _id, so any trim
        // that follows deletes nothing.
        final long rowid = this.db.insert(DATABASE_TABLE, null, dlitem);

        // Trim old records once the queue grows past the limit
        if (this.getStatusCnt(userid, homeid, 0) > (MAX_Size + 50)) {
            // Example: new row 1000 with 251 status-0 rows for this user and home deletes those
            // status-0 rows with _id below 800. It also deletes the status-0 rows of other users
            // with _id below 800.
            this.deleteOldDownloadItem(userid, homeid, rowid - MAX_Size);
        }
    }

    void insertDownloadItemList(final List<DownloadItem> downloadItemList) {
        // All inserts, and any trims they trigger, commit together once setTransactionSuccessful
        // is reached. An empty list commits an empty transaction.
        this.db.beginTransaction();
        for (final DownloadItem downloadItem : downloadItemList) {
            this.insertDownloadItem(downloadItem.userid, downloadItem.homeid, downloadItem.areaid, downloadItem.fileid,
                    downloadItem.savepath, downloadItem.filename, downloadItem.size, downloadItem.fileuploadtime,
                    downloadItem.autoRename,
                    downloadItem.notifyOpenFile, downloadItem.status, downloadItem.version);
        }
        this.db.setTransactionSuccessful();
        this.db.endTransaction();
    }

    void changeItemStatus(final long rowid, final int status) {
        // rowid is a long, so concatenating it into the where clause needs no quoting. An id with
        // no row updates nothing.
        final String where = KEY_ROWID + "=" + rowid;
        final ContentValues update = new ContentValues();
        update.put(KEY_STATUS, status);
        AccessLogUtility.showInfoMessage(true, TAG, "update download item", null);
        this.db.update(DATABASE_TABLE, update, where, null);
    }

    void changeItemSavedFileName(final long rowid, final String savedFileName, final int status) {
        final String where = KEY_ROWID + "=" + rowid;
        final ContentValues update = new ContentValues();
        // Status and filename change in one update statement, so a reader never sees the new name
        // with the old status.
        update.put(KEY_STATUS, status);
        update.put(KEY_FILENAME, savedFileName);
        AccessLogUtility.showInfoMessage(true, TAG, "update download item", null);
        this.db.update(DATABASE_TABLE, update, where, null);
    }

    void setItemSize(final long rowid, final long size) {
        final String where = KEY_ROWID + "=" + rowid;
        final ContentValues update = new ContentValues();
        update.put(KEY_SIZE, size);
        this.db.update(DATABASE_TABLE, update, where, null);
    }

    int getStatusCnt(final String userid, final String homeid, final int status) throws SQLException {
        final String[] col = { "count(" + KEY_ROWID + ")" };

        String where = KEY_USERID + " =? and " + KEY_HOMEID + " =? and " + KEY_STATUS;
        // 0 and -2 match that exact status. 999 is not a stored value here: it stands for every
        // status above 0.
        switch (status) {
        case 0:
            where += " = 0";
            break;
        case -2:
            where += " = -2";
            break;
        case 999:
            where += " >0";
            break;
        }

        Cursor c = null;
        int count = 0;
        try {
            c = this.db.query(DATABASE_TABLE, col, where, new String[] { userid, homeid }, null, null, null, null);
            // A count query returns one row even when nothing matches, giving 0.
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    Cursor getAllDownloadQueue(final String userid, final String homeid) throws SQLException {
        final String where = KEY_USERID + "=? and " + KEY_HOMEID + "=?";
        // Ordering by _id ascending lists rows in insertion order because the column is
        // AUTOINCREMENT.
        return this.db.query(DATABASE_TABLE, TableScheme, where, new String[] { userid, homeid }, null, null,
                KEY_ROWID + " asc ", null);
    }

    // 用來PopTop
    Cursor popTopDownloadQueueItem(final String userid, final String homeid) throws SQLException {
        // Reads without changing the row, so calling again before the caller changes its status
        // returns the same row. The limit "0,1" means offset 0 and one row: the waiting row with
        // the lowest _id.
        final String where = KEY_USERID + "=? and " + KEY_HOMEID + "=? and " + KEY_STATUS + "= -1";
        return this.db.query(DATABASE_TABLE, TableScheme, where, new String[] { userid, homeid }, null, null,
                KEY_ROWID + " asc ", "0,1");
    }

    Cursor getDownloadQueueItemByFileId(final String userid, final String homeid, final long fileid) throws SQLException {
        // Inserts do not check for an existing fileid, so the same file can be queued twice. The
        // ascending order and limit return the oldest of those rows.
        final String where = KEY_USERID + "=? and " + KEY_HOMEID + "=? and " + KEY_FILEID + "=" + fileid;
        return this.db.query(DATABASE_TABLE, TableScheme, where, new String[] { userid, homeid }, null, null,
                KEY_ROWID + " asc ", "0,1");
    }

    // 用來清舊紀錄
    private void deleteOldDownloadItem(final String userid, final String homeid, final long rowid) {
        // The first group deletes this user and home's status-0 rows below the bound. The second
        // deletes the status-0 rows of any other user below the bound, whatever their home; their
        // waiting, paused and failed rows stay.
        final String where = "(" + KEY_USERID + "=? and " + KEY_HOMEID + "=?"
                + " and " + KEY_ROWID + "<" + rowid + " and " + KEY_STATUS + "=0"
                + ") OR (" + KEY_USERID + "<> ? and " + KEY_ROWID + "<" + rowid + " and " + KEY_STATUS + "=0)";
        this.db.delete(DATABASE_TABLE, where, new String[] { userid, homeid, userid });
    }

    public boolean deleteItem(final long rowid) {
        final String where = KEY_ROWID + "=" + rowid;
        // Returns true only when a row with that _id existed and was removed.
        return this.db.delete(DATABASE_TABLE, where, null) > 0;
    }

    void deleteAllCompleteItem(final String userid, final String homeid) {
        // Removes every row of the pair with status 0 or above and keeps the negative ones.
        // Example: rows with statuses -2, -1, 0 and 5 leave only -2 and -1.
        final String where = KEY_USERID + "=? and " + KEY_HOMEID + "=? and " + KEY_STATUS + ">=0";
        this.db.delete(DATABASE_TABLE, where, new String[] { userid, homeid });
    }
}
