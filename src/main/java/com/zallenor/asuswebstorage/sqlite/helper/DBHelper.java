/*
 * Opens the app's SQLite database, builds its tables from the DBTable statements on a fresh
 * install, and brings older files up to schema version 70. Android calls onCreate or onUpgrade the
 * first time a readable or writable database is requested. onUpgrade runs every step whose
 * threshold is above the stored version, in ascending order, so one call can apply several steps.
 * Each column-adding step first asks checkColumnExists, so an ALTER runs only when the column is
 * missing.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallenor.asuswebstorage.utility.AccessLogUtility;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "awsbackup";

    /**
     * Android compares this with the version stored in the database file. Raising it makes the
     * next open call onUpgrade with the old and new values, so each new step in onUpgrade needs a
     * matching increase here.
     */
    private static final int DATABASE_VERSION = 70;

    /**
     * volatile so that a thread seeing a non-null value in the unsynchronized first check also
     * sees a fully constructed helper.
     */
    private static volatile DBHelper instance = null;

    public DBHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two racing threads from both constructing one. The context from the
     * first call is kept, and contexts passed later are ignored.
     */
    public static DBHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running this again from onUpgrade, or on an
        // existing file, leaves present tables untouched. None of them declares a foreign key, so
        // the order of creation does not matter.
        db.execSQL(DBTable.ACCSETTING_CREATE);
        db.execSQL(DBTable.AUTOUPLOAD_CREATE);
        db.execSQL(DBTable.AWS_ACCOUNT);
        db.execSQL(DBTable.AWS_CONFIG);
        db.execSQL(DBTable.CACHE_Queue);
        db.execSQL(DBTable.Dl_Queue);
        db.execSQL(DBTable.LOCALSETTING_CREATE);
        db.execSQL(DBTable.OFFLINE_FILE_LIST);
        db.execSQL(DBTable.SEARCH_HISTORY);
        db.execSQL(DBTable.UQ_CREATE);
        db.execSQL(DBTable.WIDGET_LIST);
        db.execSQL(DBTable.NOTIFICATION_MAPPING);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion,
            int newVersion) {
        try {
            AccessLogUtility.showWarnMessage(false, TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data", null);
            // Files below 62 are rebuilt rather than migrated: the drops clear the old tables and
            // onCreate makes the current schema. That schema already holds every column the later
            // steps add, so their checks find the columns and skip, and their drops and creates do
            // nothing. Example: oldVersion 61 runs this block and then passes through the 64 to 70
            // checks with no change.
            if (oldVersion < 62) {
                db.execSQL("DROP TABLE IF EXISTS accinfo");
                db.execSQL("DROP TABLE IF EXISTS uploadqueue");
                db.execSQL("DROP TABLE IF EXISTS autoupload");
                db.execSQL("DROP TABLE IF EXISTS accsetting");
                db.execSQL("DROP TABLE IF EXISTS offline_file_list");
                db.execSQL("DROP TABLE IF EXISTS message_info_list");
                db.execSQL("DROP TABLE IF EXISTS message_entry_list");
                db.execSQL("DROP TABLE IF EXISTS apicfg_data");
                db.execSQL("DROP TABLE IF EXISTS areatoken");
                db.execSQL("DROP TABLE IF EXISTS accfeature");
                db.execSQL("DROP TABLE IF EXISTS localsetting");
                db.execSQL("DROP TABLE IF EXISTS mac");
                db.execSQL("DROP TABLE IF EXISTS download_queue");
                db.execSQL("DROP TABLE IF EXISTS cache_queue");
                db.execSQL("DROP TABLE IF EXISTS email_auto_complete");
                db.execSQL("DROP TABLE IF EXISTS oobe_flag");
                db.execSQL("DROP TABLE IF EXISTS account");
                db.execSQL("DROP TABLE IF EXISTS config");
                db.execSQL("DROP TABLE IF EXISTS browser_list");
                db.execSQL("DROP TABLE IF EXISTS search_history");
                db.execSQL("DROP TABLE IF EXISTS widget_list");
                onCreate(db);
            }

            // Example: oldVersion 65 skips this block and the 65 block, then runs the 66, 67, 68,
            // 69 and 70 blocks in that order.
            if (oldVersion < 64) {
                if (!this.checkColumnExists(db, "config", "enableOfficeDocOnlineEdit")) {
                    db.execSQL("ALTER TABLE config ADD enableOfficeDocOnlineEdit long DEFAULT 0");
                }
                if (!this.checkColumnExists(db, "config", "enableDownloadWhiteList")) {
                    db.execSQL("ALTER TABLE config ADD enableDownloadWhiteList long DEFAULT 0");
                }
                if (!this.checkColumnExists(db, "config", "downloadWhiteList")) {
                    db.execSQL("ALTER TABLE config ADD downloadWhiteList text DEFAULT ''");
                }
                if (!this.checkColumnExists(db, "config", "nickname")) {
                    db.execSQL("ALTER TABLE config ADD nickname text DEFAULT ''");
                }
                if (!this.checkColumnExists(db, "config", "avatarid")) {
                    db.execSQL("ALTER TABLE config ADD avatarid text DEFAULT ''");
                }
                db.execSQL("DROP TABLE IF EXISTS oobe_flag");
            }

            if (oldVersion < 65) {
                if (!this.checkColumnExists(db, "config", "myRecycleBinId")) {
                    db.execSQL("ALTER TABLE config ADD myRecycleBinId text DEFAULT ''");
                }
            }

            if (oldVersion < 66) {
                if (!this.checkColumnExists(db, "download_queue", "version")) {
                    db.execSQL("ALTER TABLE download_queue ADD version integer DEFAULT -1");
                }
            }

            if (oldVersion < 67) {
                if (!this.checkColumnExists(db, "config", "dpm")) {
                    db.execSQL("ALTER TABLE config ADD dpm text DEFAULT ''");
                }
            }

            if (oldVersion < 68) {
                db.execSQL("DROP TABLE IF EXISTS accinfo");
                db.execSQL("DROP TABLE IF EXISTS accfeature");
                db.execSQL("DROP TABLE IF EXISTS apicfg_data");
                db.execSQL("DROP TABLE IF EXISTS mac");
                db.execSQL("DROP TABLE IF EXISTS uploadfolder");
                db.execSQL("DROP TABLE IF EXISTS areatoken");
                db.execSQL("DROP TABLE IF EXISTS email_auto_complete");
                db.execSQL("DROP TABLE IF EXISTS browser_list");
                db.execSQL("DROP TABLE IF EXISTS message_info_list");
                db.execSQL("DROP TABLE IF EXISTS message_entry_list");
            }

            if (oldVersion < 69) {
                db.execSQL(DBTable.NOTIFICATION_MAPPING);
            }

            if (oldVersion < 70) {
                if (!this.checkColumnExists(db, "config", "accountid")) {
                    db.execSQL("ALTER TABLE config ADD accountid text DEFAULT ''");
                }
            }
        } catch (final SQLiteException ex) {
            ex.printStackTrace();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries all rows of the table but reads only the cursor's column names, never a row;
     * getColumnIndex gives -1 for a name not in the result. A missing table makes rawQuery throw
     * SQLiteException, which reaches the catch in onUpgrade and ends its remaining steps.
     */
    private boolean checkColumnExists(final SQLiteDatabase db, final String table, final String column) {
        boolean isExist = true;
        final Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
        if (cursor.getColumnIndex(column) < 0) {
            isExist = false;
        }
        cursor.close();

        return isExist;
    }
}
