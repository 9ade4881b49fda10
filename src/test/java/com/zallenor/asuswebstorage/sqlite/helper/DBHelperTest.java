/*
 * Opens the app database through DBHelper's shared instance and checks its schema version and the
 * tables it creates. It then drives AutoUploadAdapter against the autoupload table. The adapter is
 * built first, and the database is then read through the same getInstance.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallenor.asuswebstorage.AppRun;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    @Test
    public void createsTablesAndRecordsAutoUpload() {
        AutoUploadAdapter adapter = new AutoUploadAdapter(RuntimeEnvironment.getApplication());

        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The version is checked exactly, so any change to the schema must update this number.
        assertEquals(70, db.getVersion());
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table in the file; try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String t : new String[] { "accsetting", "autoupload", "account", "config", "cache_queue", "download_queue",
                "localsetting", "offline_file_list", "search_history", "uploadqueue", "widget_list", "notification_mapping" }) {
            assertTrue(t, tables.contains(t));
        }

        adapter.insertUpload("u1", "h1", "/sdcard/a.jpg", "a.jpg", 10L, 6, 42L, "", 0, 0, 1);
        assertEquals(1, adapter.getUploadTotalCnt("u1", "h1"));
        // Counts are kept per user and home: the same home under u2 has no rows.
        assertEquals(0, adapter.getUploadTotalCnt("u2", "h1"));
        // new rows wait in status -1
        assertTrue(adapter.getUploadItemExist("u1", "h1", "/sdcard/a.jpg", 42L, -1));
        assertFalse(adapter.getUploadItemExist("u1", "h1", "/sdcard/a.jpg", 42L, 0));
        // The same path with 7 in place of 42 finds nothing, so that argument is part of the
        // match.
        assertFalse(adapter.getUploadItemExist("u1", "h1", "/sdcard/a.jpg", 7L, -1));
    }
}
