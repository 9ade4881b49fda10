package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.cloud.StandIn;

/**
 * Runs the app in tests as Android would: waits for its background work (which posts back to the
 * main looper), starts the activities it starts, and reads what it shows.
 */
public final class AppRun {
	private AppRun() {
	}

	/** The stand-in's address as a user types it in the login screen. */
	public static String gateway() {
		int port = StandIn.start();
		return port == 443 ? "localhost" : "localhost:" + port;
	}

	/**
	 * Runs the main looper, its clock going on with real time, until the condition holds (background
	 * tasks run on their own threads meanwhile).
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long until = System.currentTimeMillis() + 20_000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > until) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		return Shadows.shadowOf(app).getNextStartedActivity();
	}

	/** Waits until the app starts an activity of this class (others started before it are passed over) and creates it. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> {
			for (Intent next = nextStarted(); next != null; next = nextStarted()) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** The dialog shown last, once one is shown. */
	public static AlertDialog dialog() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		TextView message = dialog().findViewById(android.R.id.message);
		assertNotNull(message);
		return message.getText().toString();
	}

	/**
	 * Starts the app as a new user would and signs in on the stand-in with an account that it holds
	 * (password "secret"), past the first-run guide, to the main screen.
	 */
	public static BaseDrawerActivity mainScreen(String userid) {
		Robolectric.buildActivity(SplashActivity.class).setup();
		click(follow(IntroActivity.class), R.id.btn_login);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.edt_login_service_gateway, gateway());
		type(login, R.id.edt_login_account, userid);
		type(login, R.id.edt_login_password, "secret");
		click(login, R.id.btn_login);
		click(follow(CameraUploadGuideActivity.class), R.id.btn_close_page);
		return follow(BaseDrawerActivity.class);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertEquals(true, view.performClick());
	}
}
