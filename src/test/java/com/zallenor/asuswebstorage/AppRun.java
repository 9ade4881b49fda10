/*
 * Test helpers that drive the app end to end. A test holds NewProcess as a rule so that static
 * state is reset around it. The helpers step the main looper with waitFor, pick up the activities
 * the app starts with follow, and act on views, dialogs, menus and lists as a user would.
 * loginScreen, signIn and mainScreen chain these steps from the splash to the signed-in main
 * screen against StandIn.
 */
package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.services.DownloadService;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;
import com.zallenor.asuswebstorage.view.common.SplashActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.entity.ApiCookies;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.cloud.StandIn;

/**
 * Runs the app in tests as Android would: each test in a new process (NewProcess), waiting for the
 * app's background work (which posts back to the main looper), starting the activities it starts,
 * reading what it shows and doing what the user does.
 */
public final class AppRun {
	private AppRun() {
	}

	/**
	 * Runs a test as in a newly started process of the app. Static fields outlive Robolectric's
	 * application of one test: the database helper (open on the files of the test that opened it), the
	 * session, the settings, the device id, the upload and download state, and FileProvider's roots
	 * (the folders of the application that first asked). They are forgotten before the test, and after
	 * it once the app's background work has ended, so that none of it lands in the next test.
	 */
	public static final class NewProcess extends ExternalResource {
		@Override
		protected void before() throws Exception {
			// Forgetting first means the defaults set below go through a new DBHelper for this
			// test's application, not one left by an earlier test.
			forget();
			// what the application did when it started, now on this test's database
			ASUSWebstorage.setWebstorageDefaultConfig();
		}

		@Override
		protected void after() {
			// The cast gives access to the active count and the queue that the condition below
			// checks.
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// A task waiting to start is in the queue but not yet active, so both are checked; the
			// looper must also be idle so that results posted back have run.
			waitFor("the uploads, downloads and tasks to end", () -> !ASUSWebstorage.uploadTasking && !DownloadService.isDownLoading
					&& tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
			// after() cannot throw checked exceptions, so a reflection failure becomes an
			// AssertionError that fails the test.
			try {
				forget();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}

		private static void forget() throws ReflectiveOperationException {
			Field db = DBHelper.class.getDeclaredField("instance");
			db.setAccessible(true);
			// The field is null before the first test opens the database; closing it releases the
			// earlier test's files before the reference is dropped.
			if (db.get(null) != null) {
				((DBHelper) db.get(null)).close();
			}
			db.set(null, null);
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			// Cleared under the map's own monitor so the clear cannot interleave with code that
			// also locks it.
			synchronized (roots.get(null)) {
				((Map<?, ?>) roots.get(null)).clear();
			}
			ServiceInstance.getInstance().reset();
			ASUSWebstorage.setAccSetting(null);
			ASUSWebstorage.localSetting = null;
			ASUSWebstorage.downloadInterface = null;
			ASUSWebstorage.offlineDownloadItems.clear();
			ASUSWebstorage.offlineItemModelMap.clear();
			ASUSWebstorage.serviceBinding = false;
			AWSUploader.logout(RuntimeEnvironment.getApplication());
			DownloadService.isDownLoading = false;
			DownloadService.nowDownloadItem = null;
			ApiCookies.deviceId = "";
		}
	}

	/** The stand-in's address as a user types it in the login screen. */
	public static String gateway() {
		// Port 443, the HTTPS default, is left out as a user would leave it out; port 8443 gives
		// localhost:8443.
		int port = StandIn.start();
		return port == 443 ? "localhost" : "localhost:" + port;
	}

	/**
	 * Runs the main looper, its clock going on with real time, until the condition holds (background
	 * tasks run on their own threads meanwhile).
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 60 seconds of wall-clock time, independent of the looper's clock.
		long until = System.currentTimeMillis() + 60_000;
		while (true) {
			// Each pass advances the looper's clock 20 ms and runs whatever falls due, so
			// postDelayed work fires while background threads sleep through the same 20 ms.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked only after a step, so even one that already holds costs one
			// 20 ms step.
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
		// Each call removes the intent it returns from Robolectric's record, so later calls see
		// later starts.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts an activity of this class (others started before it are passed over) and creates it. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", () -> {
			// Intents that do not match are consumed and lost, so a later follow cannot find them;
			// intents without a component are skipped.
			for (Intent next = nextStarted(); next != null; next = nextStarted()) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		// setup creates, starts and resumes the activity and makes it visible, with the found
		// intent as its getIntent.
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** Makes the activity anew, its state saved and restored, as after a rotation; the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) throws ReflectiveOperationException {
		// The shadow's private controller is the ActivityController that built the activity; its
		// recreate builds a new instance, so callers must use the activity returned.
		Field controller = ShadowActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		return ((ActivityController<T>) controller.get(Shadows.shadowOf(activity))).recreate().get();
	}

	/** The login screen as a new user reaches it: the splash, then the intro's login button. */
	public static LoginActivity loginScreen() {
		// Nothing starts the splash in a test, so it is built by hand here.
		Robolectric.buildActivity(SplashActivity.class).setup();
		click(follow(IntroActivity.class), R.id.btn_login);
		return follow(LoginActivity.class);
	}

	/** Types the stand-in's address and the account in the login screen and signs in. */
	public static void signIn(LoginActivity login, String userid, String password) {
		type(login, R.id.edt_login_service_gateway, gateway());
		type(login, R.id.edt_login_account, userid);
		type(login, R.id.edt_login_password, password);
		// click returns once the listener has run; the login result arrives later, so callers
		// follow the next activity.
		click(login, R.id.btn_login);
	}

	/**
	 * Starts the app as a new user would and signs in on the stand-in with an account that it holds
	 * (password "secret"), past the first-run guide, to the main screen.
	 */
	public static BaseDrawerActivity mainScreen(String userid) {
		signIn(loginScreen(), userid, "secret");
		click(follow(CameraUploadGuideActivity.class), R.id.btn_close_page);
		return follow(BaseDrawerActivity.class);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The message names the missing id by its resource entry name, such as btn_login.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here.
		assertEquals(true, view.performClick());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Presses the view of the activity that shows exactly this text. */
	public static void press(Activity activity, String text) {
		// Searching from the decor view covers the whole window, not just the content view.
		View view = withText(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, view != null && view.performClick());
	}

	private static View withText(View root, String text) {
		// The comparison is exact and case-sensitive, with no trimming, so OK does not match Ok.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The search is depth-first in child order; the first match wins, hidden views included.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog shown last, once one is shown. */
	public static AlertDialog dialog() {
		// Only an androidx AlertDialog counts; any other dialog keeps the wait going until it
		// times out.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of the dialog shown last, once it shows one (progress dialogs have none). */
	public static String dialogMessage() {
		String[] text = new String[1];
		waitFor("a message", () -> {
			Dialog shown = ShadowDialog.getLatestDialog();
			// A dialog with no message view or an empty message reads as empty, and the wait goes
			// on.
			TextView message = shown instanceof AlertDialog && shown.isShowing() ? shown.findViewById(android.R.id.message) : null;
			text[0] = message == null ? "" : message.getText().toString();
			return !text[0].isEmpty();
		});
		return text[0];
	}

	/** Presses the positive button of the dialog shown last, and lets the app handle it. */
	public static void confirm() {
		AlertDialog dialog = dialog();
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// Waiting steps the looper until the dialog is gone, so what the click posted has run.
		waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	/** The names that the rows of a list show in their name views. */
	public static List<String> names(RecyclerView list, int nameId) {
		List<String> names = new ArrayList<>();
		// Only the rows currently attached as children are read, so rows scrolled out of view are
		// missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
		}
		return names;
	}

	/** The row of a list whose name view shows the name, once shown. */
	public static View row(RecyclerView list, int nameId, String name) {
		waitFor(name + " in the list", () -> names(list, nameId).contains(name));
		// indexOf gives the first row with that name; child index and name index match because
		// names walks the children in order.
		return list.getChildAt(names(list, nameId).indexOf(name));
	}

	/** The row of the entry in the main screen's listing, once shown. */
	public static View row(Activity main, String name) {
		return row(main.findViewById(R.id.rv_browse_list), R.id.tv_browse_item_name, name);
	}

	/** Opens the menu of the entry in the main screen's listing and picks the item. */
	public static void entryMenu(Activity main, String name, int itemId) {
		// The row's more button must have a listener; pick then reads the popup it opened.
		assertTrue(row(main, name).findViewById(R.id.btn_browse_item_more).performClick());
		pick(itemId);
	}

	/** Picks the item of the popup menu shown last. */
	public static void pick(int itemId) {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull("no menu shown", menu);
		// findItem gives null for an unknown id, which fails with a NullPointerException; a hidden
		// item fails the assertion.
		assertTrue(menu.getMenu().findItem(itemId).isVisible());
		menu.getMenu().performIdentifierAction(itemId, 0);
	}

	/** Picks the item of the main screen's drawer. */
	public static void drawer(Activity main, int itemId) {
		NavigationView navigation = main.findViewById(R.id.main_navigation);
		// Fails when the menu has no enabled item with that id or nothing handles it.
		assertTrue(navigation.getMenu().performIdentifierAction(itemId, 0));
	}

	/** GET (form null) or POST of a form, as a browser does: the HTTP status and the page, as "status page". */
	public static String fetch(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Enabling output turns the request into a POST; the form must already be encoded by
			// the caller and is sent as UTF-8 bytes.
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = conn.getResponseCode();
		// Statuses of 400 and up carry their page on the error stream; a 404 page reading missing
		// gives "404 missing".
		try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
