/*
 * Stores the folder each widget opens: insertWidget appends a row on every call, and getWidget
 * reads the newest row for a widget id.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.sqlite.entity.Widget;

/**
 * The widget_list table: the folder each home-screen folder widget opens.
 */
public class WidgetListHelper {

	private static final String TABLE = "widget_list";

	/**
	 * The folder saved last for the widget, or null.
	 */
	public static Widget getWidget(Context ctx, int widgetId) {
		try (Cursor c = DBHelper.getInstance(ctx).getReadableDatabase().query(TABLE,
				new String[] { "browse_id", "browse_display" }, "widget_id=?",
				new String[] { String.valueOf(widgetId) }, null, null, "rowid desc", "1")) {
			// Columns are read by index in projection order: 0 is browse_id, 1 is browse_display.
			return c.moveToFirst() ? new Widget(c.getString(0), c.getString(1)) : null;
		}
	}

	public static void insertWidget(Context ctx, int widgetId, String browseId, String browseDisplay) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widgetId);
		values.put("browse_id", browseId);
		values.put("browse_display", browseDisplay);
		// A plain insert, not a replace: older rows for the same widget stay, and getWidget picks
		// the newest by rowid.
		DBHelper.getInstance(ctx).getWritableDatabase().insert(TABLE, null, values);
	}
}
