/*
 * Fills in every instance of the memo home-screen widget with click actions, and otherwise only
 * logs lifecycle events. onUpdate walks the given widget ids, inflates the same layout for each
 * and wires five views to PendingIntents. The logo opens SplashActivity, and the note, picture,
 * video and audio views each open QuickCaptureActivity with a different quickCapture extra. No
 * state is kept between calls: each update rebuilds the whole view from scratch and pushes it to
 * AppWidgetManager.
 */
package com.zallenor.asuswebstorage.view.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.view.capture.QuickCaptureActivity;
import com.zallenor.asuswebstorage.view.common.SplashActivity;

public class MemoWidgetProvider extends AppWidgetProvider {

    private static final String TAG = MemoWidgetProvider.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AccessLogUtility.showInfoMessage(true, TAG, "widget onUpdate", null);

        // An empty id array skips the loop, so nothing is pushed to AppWidgetManager.
        int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // A fresh RemoteViews is built for each id, and all instances get identical click
            // targets because only the final update call uses appWidgetId.
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_memowidget);

            Intent mainApp = new Intent(context, SplashActivity.class);
            mainApp.setAction(null);
            // Request code 35 matches this extra value; this intent targets a different component
            // from the capture intents below, so its PendingIntent cannot collide with theirs.
            mainApp.putExtra("startIntent", 35);
            mainApp.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            PendingIntent pMainApp = PendingIntent.getActivity(context, 35,
                    mainApp, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.logo, pMainApp);

            Intent noteRecordIntent = new Intent(context,
                    QuickCaptureActivity.class);
            // PendingIntent equality ignores extras, so the four capture intents to the same
            // activity would collapse into one PendingIntent if they shared a request code. Each
            // one here uses its quickCapture value (3, 0, 1, 2) as that code, so every instance of
            // the widget shares the same four PendingIntents.
            noteRecordIntent.putExtra("quickCapture", 3);
            noteRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // NEW_TASK together with CLEAR_TASK starts the capture activity in a task emptied of
            // earlier activities, so a tap from the home screen does not resume whatever was left
            // in that task.
            noteRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE keeps the widget host from changing the extras when it fires the
            // intent.
            PendingIntent pNoteRecord = PendingIntent.getActivity(context, 3,
                    noteRecordIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_note, pNoteRecord);

            Intent pictureRecordIntent = new Intent(context,
                    QuickCaptureActivity.class);
            pictureRecordIntent.putExtra("quickCapture", 0);
            pictureRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            pictureRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pPictureRecord = PendingIntent.getActivity(context,
                    0, pictureRecordIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_picture, pPictureRecord);

            Intent videoRecordIntent = new Intent(context,
                    QuickCaptureActivity.class);
            videoRecordIntent.putExtra("quickCapture", 1);
            videoRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            videoRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pVideoRecord = PendingIntent.getActivity(context, 1,
                    videoRecordIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_video, pVideoRecord);

            Intent audioRecordIntent = new Intent(context,
                    QuickCaptureActivity.class);
            audioRecordIntent.putExtra("quickCapture", 2);
            audioRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            audioRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pAudioRecord = PendingIntent.getActivity(context, 2,
                    audioRecordIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_audio, pAudioRecord);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The deleted, enabled and disabled callbacks only log; this class keeps no per-widget records
     * to clean up.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AccessLogUtility.showInfoMessage(true, TAG, "widget onDeleted", null);
    }

    @Override
    public void onEnabled(Context context) {

        AccessLogUtility.showInfoMessage(true, TAG, "widget onEnabled", null);
    }

    @Override
    public void onDisabled(Context context) {
        AccessLogUtility.showInfoMessage(true, TAG, "widget onDisabled", null);
    }

}
