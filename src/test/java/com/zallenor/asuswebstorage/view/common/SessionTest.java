/*
 * Drives the app under Robolectric through three session paths: a PIN set in settings that gates
 * the next start, a logout followed by a fresh sign-in, and a restart whose stored password the
 * service no longer accepts. Each test first creates and signs in an account through
 * RelayFilesTest.signIn, with System.nanoTime in the address so that no two runs share an account.
 * It then reaches the main screen with AppRun.mainScreen. A restart is played by building a new
 * SplashActivity and following the screen it opens.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ScreenRun;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.StandIn;

/**
 * A signed-in user starts the app again (with a PIN set, or after a password change elsewhere), or logs
 * out and signs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** The settings page, opened from the main screen's drawer. */
	static SettingActivity settings(BaseDrawerActivity main) {
		AppRun.drawer(main, R.id.main_drawer_settings);
		return AppRun.follow(SettingActivity.class);
	}

	@Test
	public void pinLockAsksForThePinOnTheNextStart() throws Exception {
		String user = RelayFilesTest.signIn("pin" + System.nanoTime() + "@example.com").userid;
		SettingActivity settings = settings(AppRun.mainScreen(user));
		// the user turns the PIN on in the settings and types it twice
		View pinSwitch = settings.findViewById(R.id.pin_code_switch);
		// Pressed and then clicked, as a touch would do, so the click arrives as the user's toggle
		// of the switch.
		pinSwitch.setPressed(true);
		pinSwitch.performClick();
		PinCodeActivity setPin = AppRun.follow(PinCodeActivity.class);
		// The PIN is typed twice; the second entry must match the first before the page finishes.
		ScreenRun.press(setPin, "1234");
		ScreenRun.press(setPin, "1234");
		// 4 is the result code the setting mode finishes with once both entries match, as
		// SettingTest.pinStates also checks.
		assertEquals(4, shadowOf(setPin).getResultCode());

		// the next start
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PinCodeActivity unlock = AppRun.follow(PinCodeActivity.class);
		assertEquals(unlock.getString(R.string.pincode_enter), AppRun.text(unlock, R.id.pin_code_input_hint));
		// A wrong PIN brings the mismatch dialog; confirming it leaves the page open for another
		// try.
		ScreenRun.press(unlock, "4321");
		assertEquals(unlock.getString(R.string.msg_password_not_match), AppRun.dialogMessage());
		AppRun.confirm();
		ScreenRun.press(unlock, "1234");
		// The right PIN only finishes the page; Robolectric does not pass the result back by
		// itself, so the next step hands it over.
		assertTrue(unlock.isFinishing());
		// the system hands the splash screen the PIN page's result
		shadowOf(splash).receiveResult(unlock.getIntent(), shadowOf(unlock).getResultCode(), null);
		// Given the PIN page's result, the splash screen goes on to the main screen.
		AppRun.follow(BaseDrawerActivity.class);
	}

	@Test
	public void userWhoLogsOutSignsInAgain() throws Exception {
		String user = RelayFilesTest.signIn("logout" + System.nanoTime() + "@example.com").userid;
		SettingActivity settings = settings(AppRun.mainScreen(user));
		// Logout is reached through the account page and needs its confirmation before the intro
		// shows.
		AppRun.click(settings, R.id.go_account_page);
		SettingAccountActivity account = AppRun.follow(SettingAccountActivity.class);
		AppRun.click(account, R.id.account_logout_btn);
		AppRun.confirm();
		AppRun.follow(IntroActivity.class);
		// Signing the same user in again shows that the logout left nothing behind that blocks a
		// second sign-in.
		AppRun.mainScreen(user);
	}

	/** The next start signs the stored account in again; when the service refuses it, the login page opens. */
	@Test
	public void nextStartWithAPasswordChangedElsewhereOpensTheLoginPage() throws Exception {
		String user = RelayFilesTest.signIn("changed" + System.nanoTime() + "@example.com").userid;
		AppRun.mainScreen(user);
		// The same user is given another password, so the credentials the app stored no longer
		// sign in.
		StandIn.addAccount(user, "changed elsewhere");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppRun.follow(LoginActivity.class);
	}
}
