/*
 * For each widget id in an update, builds the widget's RemoteViews, points a tap at WidgetActivity
 * with that id and fills in the folder name saved for it. A widget with no saved row keeps the
 * layout's own text.
 */
package com.zallenor.asuswebstorage.view.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.entity.Widget;
import com.zallenor.asuswebstorage.sqlite.helper.WidgetListHelper;

/**
 * The folder widget: each widget shows the name of the folder saved for it (widget_list), and a
 * tap goes to WidgetActivity, which opens that folder or lets the user pick one.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_layout);

            Intent intent = new Intent(context, WidgetActivity.class);
            // WidgetActivity receives the widget's id and a widget_click flag set to true.
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("widget_click", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // NEW_TASK lets an activity start from outside an activity; together with CLEAR_TASK,
            // each tap opens WidgetActivity in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The widget id as request code gives each widget its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The PendingIntent is immutable, and FLAG_UPDATE_CURRENT puts this intent's extras
            // into an existing one with the same request code.
            views.setOnClickPendingIntent(R.id.widget, pendingIntent);

            Widget widget = WidgetListHelper.getWidget(context, appWidgetId);
            if (widget != null) {
                views.setTextViewText(R.id.widget_text, widget.getBrowseDisplay());
            }
            // Sent for each id on its own, so every widget gets its own click target and text.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
