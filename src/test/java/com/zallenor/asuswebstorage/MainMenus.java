package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tests of the screens that the main screen's menus open (an entry's menu in the folder listing, the
 * drawer): starts the app at the main screen as on a new device, picks menu items, and fetches a web
 * page as a browser would.
 */
public final class MainMenus {
	private MainMenus() {
	}

	/**
	 * AppRun.mainScreen as in a new process on a new device (see newDevice).
	 */
	public static BaseDrawerActivity mainScreen(String userid) throws Exception {
		newDevice();
		return AppRun.mainScreen(userid);
	}

	/**
	 * Forgets the session that a test left in ServiceInstance and the database that DBHelper keeps
	 * open: in the same JVM they would take the next test's splash straight to that account's main
	 * screen. Tests that sign in call it when they end, too.
	 */
	public static void newDevice() throws Exception {
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((DBHelper) instance.get(null)).close();
			instance.set(null, null);
		}
		ServiceInstance.getInstance().reset();
	}

	/** Waits for the entry named so in the listing, opens its menu and picks the item. */
	public static void entryMenu(BaseDrawerActivity main, String name, int itemId) {
		RecyclerView list = main.findViewById(R.id.rv_browse_list);
		View[] row = new View[1];
		AppRun.waitFor(name + " in the listing", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView tv = list.getChildAt(i).findViewById(R.id.tv_browse_item_name);
				if (name.contentEquals(tv.getText())) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		row[0].findViewById(R.id.btn_browse_item_more).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = menu.getMenu().findItem(itemId);
		assertNotNull(item);
		Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
	}

	/** Picks the drawer's item. */
	public static void drawer(BaseDrawerActivity main, int itemId) {
		NavigationView navigation = main.findViewById(R.id.main_navigation);
		navigation.getMenu().performIdentifierAction(itemId, 0);
	}

	/** The text of a view of the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** GET: the HTTP status and the page, as "status page". */
	public static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code = conn.getResponseCode();
		try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
