/*
 * Drives the folder widget end to end under Robolectric: a widget is created through the shadow
 * widget manager, its configuration activity is built before sign-in, and later taps on the
 * widget's view are followed to the activity each one starts. The widget manager shadow is kept in
 * a field, so the tap helper and the assertions read the same rendered widget views. The order of
 * steps matters. The remote folders are created and the device set up first, and the widget is
 * configured while signed out. The main screen then signs the user in, the first tap reaches the
 * folder picker whose answer is fed back by hand, and only the second tap opens the folder's
 * listing.
 */
package com.zallenor.asuswebstorage.view.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The folder widget: added while signed out, it is kept and its configuration opens the app's start;
 * signed in, the first tap lets the user pick the widget's folder, whose name the widget then shows,
 * and later taps open that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderWidgetTest {
	/**
	 * Shadow of the application's widget manager; it owns the widgets created in the test and
	 * renders their views, which both tap and the label check read.
	 */
	private final ShadowAppWidgetManager widgets = Shadows.shadowOf(
			AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

	/**
	 * Clicks the widget's root view and returns the WidgetActivity that the click started;
	 * performClick returns false when the view has no click handler, so the assertTrue fails the
	 * test in that case.
	 */
	private WidgetActivity tap(int widget) {
		assertTrue(widgets.getViewFor(widget).findViewById(R.id.widget).performClick());
		return AppRun.follow(WidgetActivity.class);
	}

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void widgetAddedBeforeSigningInOpensTheFolderPickedAtTheFirstTap() throws Exception {
		// A time-based address gives each run a new account.
		String user = "widget" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		// Recipes holds one subfolder, Cakes, so the listing opened by the second tap is expected
		// to show exactly one row.
		String recipes = RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), "Recipes");
		RelayFilesTest.create(cfg, recipes, "Cakes");
		UploadRun.device();
		// The home screen adds the widget and starts its configuration, before the user has signed in.
		int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget_main_layout);
		// setup runs the activity through create, start and resume, so its configuration handling
		// has finished before its result code is read.
		ActivityController<WidgetActivity> configure = Robolectric.buildActivity(WidgetActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup();
		// RESULT_OK tells the widget host to keep the widget even though no folder has been chosen
		// yet; the next started screen must be the splash.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure.get()).getResultCode());
		assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

		AppRun.mainScreen(user);
		ShadowActivity first = Shadows.shadowOf(tap(widget));
		// The first tap after sign-in asks for a folder with startActivityForResult; the shadow
		// records the request instead of running the picker.
		Intent picker = first.getNextStartedActivityForResult().intent;
		assertEquals(TargetFolderSelectActivity.class.getName(), picker.getComponent().getClassName());
		// The default of -1 makes the assertion fail if the operation extra is missing.
		assertEquals(TargetFolderSelectActivity.OPERATION_WIDGET_NOT_LOGIN, picker.getIntExtra("operation", -1));
		// receiveResult hands the picker's answer straight to the widget activity, as if the user
		// had picked Recipes.
		first.receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("currentTargetFolder", recipes).putExtra("currentTargetFolderDisplay", "Recipes"));
		// The label is read from the widget manager's rendered view, so this checks that the
		// widget update itself carried the folder's name.
		assertEquals("Recipes", ((TextView) widgets.getViewFor(widget).findViewById(R.id.widget_text)).getText().toString());

		// The second tap no longer asks for a folder; its WidgetActivity is expected to go on to
		// the main screen.
		tap(widget);
		BaseDrawerActivity main = AppRun.follow(BaseDrawerActivity.class);
		RecyclerView list = main.findViewById(R.id.rv_browse_list);
		// waitFor polls until the list holds a single row whose name reads Cakes.
		AppRun.waitFor("the folder's listing", () -> list.getChildCount() == 1
				&& "Cakes".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_browse_item_name)).getText().toString()));
	}
}
