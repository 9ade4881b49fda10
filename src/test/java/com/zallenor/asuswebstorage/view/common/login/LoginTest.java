/*
 * Covers a first sign-in end to end. An account is created and signed in through RelayFilesTest,
 * and a folder is made in its mySyncFolder on the service. mainScreen then walks the app from its
 * start to the main screen, whose listing must show exactly that folder.
 */
package com.zallenor.asuswebstorage.view.common.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new user starts the app, goes through the intro to the login screen, signs in on the stand-in and
 * reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void newUserSignsInAndBrowsesMySyncFolder() throws Exception {
		// nanoTime keeps the account new on every run, so the listing holds only what this test
		// creates.
		String user = "login" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(user);
		// the device has the vendor's account service signed in with another account
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("other@example.com", "com.asus.account.asusservice"));
		RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), "Holidays");

		BaseDrawerActivity main = AppRun.mainScreen(user);
		AppRun.row(main, "Holidays");
		// The listing must hold that one folder and nothing else, so a count of one shows no stray
		// entries.
		assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_browse_list)).getChildCount());
	}
}
