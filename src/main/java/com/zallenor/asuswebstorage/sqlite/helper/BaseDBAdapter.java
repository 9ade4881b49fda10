/*
 * Gives each table adapter a db field set to the shared writable database when the adapter is
 * built.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table adapters. db is the writable database of the shared DBHelper, opened in the
 * constructor; every adapter holds the same connection, so none of them closes it.
 */
public class BaseDBAdapter {

    protected SQLiteDatabase db;

    BaseDBAdapter(final Context context) {
        this.db = DBHelper.getInstance(context).getWritableDatabase();
    }
}
