package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.SignInRun;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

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
	public final SignInRun.NewProcess process = new SignInRun.NewProcess();

	/** The settings page, opened from the main screen's drawer. */
	static SettingActivity settings(BaseDrawerActivity main) {
		NavigationView drawer = main.findViewById(R.id.main_navigation);
		assertTrue(drawer.getMenu().performIdentifierAction(R.id.main_drawer_settings, 0));
		return AppRun.follow(SettingActivity.class);
	}

	static void typePin(Activity pinPage, String pin) {
		ViewGroup keys = pinPage.findViewById(android.R.id.content);
		for (char digit : pin.toCharArray()) {
			SignInRun.press(keys, String.valueOf(digit));
		}
	}

	@Test
	public void pinLockAsksForThePinOnTheNextStart() {
		String user = SignInRun.newUser("pin");
		SettingActivity settings = settings(AppRun.mainScreen(user));
		// the user turns the PIN on in the settings and types it twice
		View pinSwitch = settings.findViewById(R.id.pin_code_switch);
		pinSwitch.setPressed(true);
		pinSwitch.performClick();
		PinCodeActivity setPin = AppRun.follow(PinCodeActivity.class);
		typePin(setPin, "1234");
		typePin(setPin, "1234");
		assertEquals(4, shadowOf(setPin).getResultCode());

		// the next start
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PinCodeActivity unlock = AppRun.follow(PinCodeActivity.class);
		assertEquals(unlock.getString(R.string.pincode_enter), ((TextView) unlock.findViewById(R.id.pin_code_input_hint)).getText().toString());
		typePin(unlock, "4321");
		assertEquals(unlock.getString(R.string.msg_password_not_match), SignInRun.message());
		SignInRun.confirm();
		typePin(unlock, "1234");
		assertTrue(unlock.isFinishing());
		// the system hands the splash screen the PIN page's result
		shadowOf(splash).receiveResult(unlock.getIntent(), shadowOf(unlock).getResultCode(), null);
		AppRun.follow(BaseDrawerActivity.class);
	}

	@Test
	public void userWhoLogsOutSignsInAgain() {
		String user = SignInRun.newUser("logout");
		SettingActivity settings = settings(AppRun.mainScreen(user));
		AppRun.click(settings, R.id.go_account_page);
		SettingAccountActivity account = AppRun.follow(SettingAccountActivity.class);
		AppRun.click(account, R.id.account_logout_btn);
		SignInRun.confirm();
		AppRun.follow(IntroActivity.class);
		AppRun.mainScreen(user);
	}

	/** The next start signs the stored account in again; when the service refuses it, the login page opens. */
	@Test
	public void nextStartWithAPasswordChangedElsewhereOpensTheLoginPage() {
		String user = SignInRun.newUser("changed");
		AppRun.mainScreen(user);
		StandIn.addAccount(user, "changed elsewhere");
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppRun.follow(LoginActivity.class);
	}
}
