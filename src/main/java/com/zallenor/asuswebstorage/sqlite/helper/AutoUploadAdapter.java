/*
 * Reads and writes the autoupload table of queued file uploads through the db handle inherited
 * from BaseDBAdapter. insertUpload adds one queued entry with a fixed initial status.
 * getUploadTotalCnt counts entries for a user and home. getUploadItemExist tells whether a
 * matching entry with a given status is present.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.utility.AccessLogUtility;

public class AutoUploadAdapter extends BaseDBAdapter {

    private static final String KEY_ROWID = "_id", KEY_USERID = "userid",
            KEY_HOMEID = "homeid", KEY_PATH = "path",
            KEY_UPLOADFILENAME = "uploadfilename", KEY_SIZE = "size",
            KEY_UPTYPE = "uptype", KEY_UPLOADFOLDER = "uploadfolder",
            KEY_STATUS = "status", KEY_FILEID = "uploadfileid", KEY_ATTR = "attr", KEY_TRANSID = "transid", KEY_OFFSET = "offset", KEY_CHECKSUM = "checksum";

    private static final String KEY_DELAFTERUPLOAD = "delafterupload",
            KEY_ISGROUPWARE = "isgroupware", KEY_ISAUTOUPLOAD = "isAutoUpload";

    private static final String DATABASE_TABLE = "autoupload";

    private final static String TAG = "AutoUploadAdapter";

    /**
     * Column order for queries that fetch whole rows.
     */
    private final static String[] TableScheme = { KEY_ROWID, KEY_USERID,
            KEY_HOMEID, KEY_PATH, KEY_UPLOADFILENAME, KEY_SIZE, KEY_UPTYPE,
            KEY_UPLOADFOLDER, KEY_STATUS, KEY_ATTR, KEY_FILEID, KEY_DELAFTERUPLOAD,
            KEY_ISGROUPWARE, KEY_ISAUTOUPLOAD, KEY_TRANSID, KEY_OFFSET, KEY_CHECKSUM};

    AutoUploadAdapter(Context context) {
        super(context);
    }

    /**
     * The rowid returned by insert is only logged; a failed insert shows up in the log and is not
     * reported to the caller.
     */
    void insertUpload(String userid, String homeid, String path,
            String uploadfilename, long size, int uptype, long uploadfolder,
            String attr, int delafterupload, int isgroupware, int isAutoUpload) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USERID, userid);
        initialValues.put(KEY_HOMEID, homeid);
        initialValues.put(KEY_PATH, path);
        initialValues.put(KEY_UPLOADFILENAME, uploadfilename);
        initialValues.put(KEY_SIZE, size);
        initialValues.put(KEY_UPTYPE, uptype);
        initialValues.put(KEY_UPLOADFOLDER, uploadfolder);
        // new entries start in the waiting state
        initialValues.put(KEY_STATUS, -1);
        initialValues.put(KEY_ATTR, attr);
        initialValues.put(KEY_DELAFTERUPLOAD, delafterupload);
        initialValues.put(KEY_ISGROUPWARE, isgroupware);
        initialValues.put(KEY_ISAUTOUPLOAD, isAutoUpload);
        long rowid = db.insert(DATABASE_TABLE, null, initialValues);

        AccessLogUtility.showInfoMessage(true, TAG, "insertUpload="+path+"/"+uploadfilename+":"+rowid, null);
    }

    int getUploadTotalCnt(String userid, String homeid) {
        // The query returns a single aggregate row, so count(_id) is read from column 0.
        String[] columns = new String[] { "count(_id)" };
        String where = KEY_USERID + "=? and " + KEY_HOMEID + "=?";
        // String.valueOf turns a null userid or homeid into the text "null", which is then bound
        // as a literal value.
        String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(homeid) };

        Cursor cur = null;
        int count = 0;
        try {
            cur = db.query(DATABASE_TABLE, columns, where, whereArgs, null, null,
                    null);
            // If no row is returned, the count stays 0.
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return count;
    }
    
    boolean getUploadItemExist(String userid, String homeid, String path, long uploadfolder, int status){
        // uploadfolder and status are a long and an int, so concatenating them puts only numeric
        // text into the SQL; the string fields are bound through whereArgs.
        String where = KEY_USERID + "=? and " + KEY_HOMEID
                + "=? and "+KEY_PATH+"=? and "+KEY_UPLOADFOLDER+"=" + uploadfolder+" and "+KEY_STATUS+" ="+status;
        String[] whereArgs = new String[] { String.valueOf(userid), String.valueOf(homeid), String.valueOf(path) };
        // "0,1" skips no rows and returns at most one, the lowest _id, which is enough to test
        // existence.
        String orderby = KEY_ROWID + " asc ", limit = "0,1";
        Cursor cur = null;
        try {
        	cur = db.query(DATABASE_TABLE, TableScheme, where, whereArgs, null, null, orderby, limit);
            // Any returned row means a match; for example, a queued entry inserted with status -1
            // is found when status is -1.
            if (cur != null && cur.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cur != null)
                cur.close();
        }
    }
    
    
}
