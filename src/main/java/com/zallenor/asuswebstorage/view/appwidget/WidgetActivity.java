/*
 * Handles both configuring a folder widget and later taps on it. onCreate turns the launch into an
 * operation code and looks up the stored Widget row for the id. It then takes one of three paths.
 * If the account config must be fetched again, it binds the widget tap, parks the id in
 * ASUSWebstorage.appWidgetId and goes to the splash page. If the widget already has a stored
 * folder, it forwards to BaseDrawerActivity with that folder. Otherwise it opens
 * TargetFolderSelectActivity, and onActivityResult saves the chosen folder through
 * WidgetListHelper and refreshes the widget views.
 */
package com.zallenor.asuswebstorage.view.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.entity.Widget;
import com.zallenor.asuswebstorage.sqlite.helper.WidgetListHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import net.obmevia.aws.api.ApiConfig;

public class WidgetActivity extends AppCompatActivity {

	private static String TAG = WidgetActivity.class.getSimpleName();

	/**
	 * Becomes the request code for TargetFolderSelectActivity, so onActivityResult branches on it.
	 * If neither the extra nor a valid widget id sets it, it stays -1, and Android delivers no
	 * result for a negative request code.
	 */
	private int operation = -1; // 903 -> add , 904 -> click
	/**
	 * 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without extras is treated as
	 * involving no widget.
	 */
	private int appWidgetId = 0;
	private ApiConfig apiConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		apiConfig = ASUSWebstorage.getApiCfg("0");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			operation = bundle.getInt("operation", -1);
			appWidgetId = bundle.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

				// The host sends the configure action when the widget is first placed. Any other
				// launch with a valid id, such as a tap through the PendingIntents built below,
				// which carry no action, takes the not-login operation.
				if (getIntent().getAction() != null && getIntent().getAction().equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)) {
					operation = TargetFolderSelectActivity.OPERATION_WIDGET;
				} else {
					operation = TargetFolderSelectActivity.OPERATION_WIDGET_NOT_LOGIN;
				}
			}

		}

		// A non-null row means this widget already has a stored browse id and display name.
		Widget widget = WidgetListHelper.getWidget(this, appWidgetId);

		// When ASUSWebstorage.isNeed2ReGetApiconfig reports true, the widget id is parked in
		// ASUSWebstorage.appWidgetId and the user goes to the splash page instead of choosing a
		// folder.
		if (ASUSWebstorage.isNeed2ReGetApiconfig(apiConfig)) {

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

				ASUSWebstorage.appWidgetId = appWidgetId;
				AppWidgetManager appWidget = AppWidgetManager
						.getInstance(WidgetActivity.this);
				RemoteViews views = new RemoteViews(getPackageName(),
						R.layout.widget_main_layout);

				Intent newactivity = new Intent(
						WidgetActivity.this, WidgetActivity.class);
				newactivity.putExtra("appWidgetId", appWidgetId);
				newactivity.putExtra("widget_click", true);

				// Using appWidgetId as the request code gives each widget instance its own
				// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of one already registered
				// for that id.
				PendingIntent pendingcontent = PendingIntent
						.getActivity(
								WidgetActivity.this,
								appWidgetId,
								newactivity,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				views.setOnClickPendingIntent(R.id.widget, pendingcontent);
				appWidget.updateAppWidget(appWidgetId, views);

				// "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID; a configure
				// activity must return RESULT_OK with it, or the host drops the new widget.
				Intent resultValue = new Intent();
				resultValue.putExtra("appWidgetId",
						appWidgetId);
				setResult(RESULT_OK, resultValue);
			}

			GoPageUtil.goSplashPage(this);

		} else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && widget!=null) {

			Intent intent = new Intent(WidgetActivity.this, BaseDrawerActivity.class);
			intent.putExtra("appWidgetId", appWidgetId);
			intent.putExtra("widget_click", true);
			intent.putExtra("target_folder_id", widget.getBrowseId());
			intent.putExtra("target_folder_display", widget.getBrowseDisplay());
			// A valid id implies the bundle was non-null, so the original extras are copied here;
			// they are added last and override any explicit extra with the same key.
			intent.putExtras(bundle);
			startActivity(intent);

			finish();

		}else{

			// Reached when there is no valid id or no stored row; TargetFolderSelectActivity
			// returns the chosen folder to onActivityResult.
			Intent folderSelectIntent = new Intent(this, TargetFolderSelectActivity.class);
			folderSelectIntent.putExtra("operation", operation);
			folderSelectIntent.putExtra("appWidgetId", appWidgetId);
			startActivityForResult(folderSelectIntent, operation);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelling the folder picker ends this activity; on a configure launch no RESULT_OK was
		// set on this path, so the host gets the default canceled result.
		if (resultCode == RESULT_CANCELED || data==null){
			finish();
			return;
		}

		Bundle bundle = data.getExtras();
		if (bundle == null)
			return;

		if (resultCode == RESULT_OK) {

			String currentTargetFolderId = bundle.getString("currentTargetFolder");
			String currentTargetFolderDisplay = bundle.getString("currentTargetFolderDisplay");

			AccessLogUtility.showInfoMessage(true, TAG, "Result OK. folderId = " + currentTargetFolderId + ", folderName = " + currentTargetFolderDisplay, null);

			// Configure path: the widget shows the folder name, a tap reopens this activity for
			// the same id, and the saved row makes the next tap take the stored-row branch in
			// onCreate.
			if (requestCode == TargetFolderSelectActivity.OPERATION_WIDGET) {
				AppWidgetManager appWidget = AppWidgetManager
						.getInstance(WidgetActivity.this);
				RemoteViews views = new RemoteViews(
						getPackageName(),
						R.layout.widget_main_layout);
				Intent newactivity = new Intent(
						WidgetActivity.this,
						WidgetActivity.class);
				newactivity.putExtra("appWidgetId", appWidgetId);
				newactivity.putExtra("widget_click", true);
				newactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				newactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				PendingIntent pendingcontent = PendingIntent
						.getActivity(
								WidgetActivity.this,
								appWidgetId,
								newactivity,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				views.setOnClickPendingIntent(R.id.widget,
						pendingcontent);
				views.setTextViewText(R.id.widget_text, currentTargetFolderDisplay);
				appWidget.updateAppWidget(appWidgetId, views);

				WidgetListHelper.insertWidget(this, appWidgetId, currentTargetFolderId, currentTargetFolderDisplay);

				Intent resultValue = new Intent();
				resultValue.putExtra("appWidgetId",
						appWidgetId);
				setResult(RESULT_OK, resultValue);

			} else if (requestCode == TargetFolderSelectActivity.OPERATION_WIDGET_NOT_LOGIN) {

				// Not-login path: clears the id parked by the re-fetch branch, saves the folder,
				// then calls WidgetProvider.onUpdate directly for every WidgetProvider instance so
				// their views are rebuilt.
				ASUSWebstorage.appWidgetId = -1;

				WidgetListHelper.insertWidget(this, appWidgetId, currentTargetFolderId, currentTargetFolderDisplay);

				// Update Widget.
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
				ComponentName thisWidget = new ComponentName(getApplication(), WidgetProvider.class);
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				WidgetProvider widgetProvider = new WidgetProvider();
				widgetProvider.onUpdate(this, AppWidgetManager.getInstance(this), appWidgetIds);


			}

			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
