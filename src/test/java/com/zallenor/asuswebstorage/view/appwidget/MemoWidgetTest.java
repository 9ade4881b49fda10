/*
 * Checks that the memo widget's logo, once the account has a stored quick-upload folder, leads
 * through the splash screen to the main screen showing that folder. The folder is created remotely
 * with one file. The account's setting is then written so the app has a chosen folder, and only
 * after that is the widget created and its logo clicked. Each AppRun.follow takes the activity
 * started by the step before it.
 */
package com.zallenor.asuswebstorage.view.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The memo widget's logo: it opens the app through the splash screen, which signs the user in and
 * opens the quick-upload folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoWidgetTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void logoOpensTheQuickUploadFolderThroughTheSplash() throws Exception {
		String user = "memo" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		String inbox = RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), "Inbox");
		// One known file, scan.txt, lets the test recognise the folder's listing by its row.
		RelayFilesTest.put(cfg, inbox, "scan.txt", "paper".getBytes());
		AppRun.mainScreen(user);
		// the folder the user picked at a first quick capture
		AccSetting setting = ASUSWebstorage.getAccSetting(user);
		// The setting keeps the folder id as a number, so the id returned as a string is parsed;
		// it is saved before the click so that the click finds Inbox already chosen.
		setting.quickUploadFolder = Long.parseLong(inbox);
		setting.quickUploadFolderName = "Inbox";
		AccSettingHelper.saveSetting(RuntimeEnvironment.getApplication(), setting);

		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(MemoWidgetProvider.class, R.layout.widget_memowidget);
		// performClick returns true only when the logo has a click handler.
		assertTrue(widgets.getViewFor(widget).findViewById(R.id.logo).performClick());
		AppRun.follow(SplashActivity.class);
		BaseDrawerActivity main = AppRun.follow(BaseDrawerActivity.class);
		AppRun.row(main, "scan.txt");
		// The action bar title must show the stored display name of the quick-upload folder.
		assertEquals("Inbox", String.valueOf(main.getSupportActionBar().getTitle()));
	}
}
