package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;

import net.obmevia.aws.api.entity.ApiCookies;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.cloud.StandIn;

/**
 * Helpers of the sign-in tests: fresh accounts, a fresh process, and reading and pressing what the
 * app shows.
 */
public final class SignInRun {
	private SignInRun() {
	}

	/** A fresh account of the stand-in with password "secret". */
	public static String newUser(String name) {
		String user = name + System.nanoTime() + "@example.com";
		StandIn.addAccount(user, "secret");
		return user;
	}

	/** The message of the next dialog that shows one (progress dialogs have none). */
	public static String message() {
		String[] text = new String[1];
		AppRun.waitFor("a message", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
			text[0] = m == null ? "" : m.getText().toString();
			return !text[0].isEmpty();
		});
		return text[0];
	}

	/** Presses the positive button of the dialog shown last, and lets the app handle it. */
	public static void confirm() {
		AlertDialog dialog = AppRun.dialog();
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		AppRun.waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	/** Presses the button that shows this text in the group. */
	public static void press(ViewGroup group, String text) {
		Button button = button(group, text);
		assertTrue("no button " + text, button != null && button.performClick());
	}

	private static Button button(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			Button found = v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
			if (found != null) {
				return found;
			} else if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		return null;
	}

	/**
	 * Runs a test as in a newly started process of the app. The database helper, the account in use
	 * and the device id are kept in static fields, which outlive Robolectric's application of one test:
	 * left alone, a test would find the accounts of the tests before it (in the first test's database).
	 * They are forgotten before the test (its application then opens its own database) and after it.
	 */
	public static final class NewProcess extends ExternalResource {

		@Override
		protected void before() throws Exception {
			forget();
			ASUSWebstorage.setWebstorageDefaultConfig();
		}

		@Override
		protected void after() {
			try {
				forget();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}

		private static void forget() throws ReflectiveOperationException {
			Field instance = DBHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			DBHelper helper = (DBHelper) instance.get(null);
			if (helper != null) {
				helper.close();
			}
			instance.set(null, null);
			ServiceInstance.getInstance().reset();
			ASUSWebstorage.setAccSetting(null);
			ASUSWebstorage.localSetting = null;
			ApiCookies.deviceId = "";
		}
	}
}
