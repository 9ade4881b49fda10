/*
 * Drives the folder picker end to end under Robolectric, starting it the way the capture screen
 * does and checking both what it shows and what the account holds afterwards. Each test signs in a
 * fresh account, seeds its folders through the RelayFilesTest calls, then opens the picker with
 * openPicker. openPicker also keeps the capture screen, so the picker's result can be fed back to
 * it. The row, back and dialog helpers all read or drive the picker's own views. Every step that
 * depends on a background browse waits through AppRun.waitFor rather than asserting at once.
 */
package com.zallenor.asuswebstorage.view.navigate;

import static net.obmevia.aws.api.helper.RelayFilesTest.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.AWSBrowseFolderHelper;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.view.capture.QuickCaptureActivity;
import com.zallenor.asuswebstorage.view.viewadapter.TargetFolderViewAdapter;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.entity.ReleaseTokenRequest;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder picker, opened as the memo widget's note button opens it for a user with no quick
 * upload folder yet: browsing, creating a folder, and handing the chosen folder back.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetFolderSelectTest {
	/**
	 * Set by account and read by folderNames and the tests, so account must run before either.
	 */
	private ApiConfig cfg;
	private String syncId;
	/**
	 * Kept by openPicker so the first test can hand the picker's result back to the screen that
	 * started it.
	 */
	private QuickCaptureActivity capture;

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** A new account on the stand-in with these folders in MySyncFolder. */
	private String account(String... folders) throws Exception {
		// nanoTime makes each run's address new, so no test sees folders left by another.
		String user = "picker" + System.nanoTime() + "@example.com";
		cfg = RelayFilesTest.signIn(user);
		syncId = RelayFilesTest.mySyncFolder(cfg);
		for (String folder : folders) {
			create(cfg, syncId, folder);
		}
		return user;
	}

	/**
	 * Reads the folder names from the service rather than the screen, to check what a create
	 * really stored.
	 */
	private List<String> folderNames(String parent) throws Exception {
		List<String> names = new ArrayList<>();
		for (FolderInfo folder : RelayFilesTest.browse(cfg, parent).getFolderList()) {
			names.add(folder.getDisplay());
		}
		return names;
	}

	/** Signs in to the main screen, then taps the widget's note button: the picker opens. */
	private TargetFolderSelectActivity openPicker(String user) {
		AppRun.mainScreen(user);
		Intent note = new Intent(RuntimeEnvironment.getApplication(), QuickCaptureActivity.class).putExtra("quickCapture", 3);
		// setup runs the capture screen through create, start and resume; with this extra it
		// starts the picker, which follow then picks up.
		capture = Robolectric.buildActivity(QuickCaptureActivity.class, note).setup().get();
		return AppRun.follow(TargetFolderSelectActivity.class);
	}

	private static List<String> rows(TargetFolderSelectActivity picker) {
		RecyclerView list = picker.findViewById(R.id.target_folder_list);
		// A hidden list counts as no rows, so a check for names never passes on rows left from the
		// previous folder.
		return list.getVisibility() == View.VISIBLE ? AppRun.names(list, R.id.tv_target_folder_name) : List.of();
	}

	private static void waitForRows(TargetFolderSelectActivity picker, String... names) {
		List<String> expected = Arrays.asList(names);
		// Compares the whole list in order, so a missing, extra or reordered row keeps it waiting.
		AppRun.waitFor("rows " + expected, () -> rows(picker).equals(expected));
	}

	private static void open(TargetFolderSelectActivity picker, String name) {
		AppRun.row(picker.findViewById(R.id.target_folder_list), R.id.tv_target_folder_name, name).performClick();
	}

	private static void back(TargetFolderSelectActivity picker) {
		// the picker ignores Back while a browse runs (a second one may still run when the rows show)
		AppRun.waitFor("no browse running", () -> !AWSBrowseFolderHelper.getInstance().isRunning);
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String title(TargetFolderSelectActivity picker) {
		return String.valueOf(picker.getSupportActionBar().getTitle());
	}

	/** Taps the toolbar's create-folder item: the name dialog. */
	private static AlertDialog createFolderDialog(TargetFolderSelectActivity picker) {
		Toolbar toolbar = picker.findViewById(R.id.toolbar);
		String create = picker.getString(R.string.menu_create_new_folder);
		// The check needs both the create-folder title on menu_operation and a view for that item,
		// since the click goes through the view and would miss before the menu is laid out.
		AppRun.waitFor("the create-folder item", () -> toolbar.getMenu().findItem(R.id.menu_operation) != null
				&& create.equals(String.valueOf(toolbar.getMenu().findItem(R.id.menu_operation).getTitle()))
				&& picker.findViewById(R.id.menu_operation) != null);
		AppRun.click(picker, R.id.menu_operation);
		return AppRun.dialog();
	}

	/** Types the name in the dialog and taps OK. */
	private static void enter(AlertDialog ask, String name) {
		// The dialog's layout is searched for its text field rather than looked up by id.
		findEdit(ask.getWindow().getDecorView()).setText(name);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Searches depth-first and returns the first EditText met, or null if the tree holds none.
	 */
	private static EditText findEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEdit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pickerBrowsesMySyncFolderAndReturnsTheChosenFolder() throws Exception {
		String user = account("Projects", "Photos");
		// create returns the new folder's id, used below both as a parent and as the expected
		// upload folder.
		String work = create(cfg, syncId, "Work");
		create(cfg, work, "Drafts");
		TargetFolderSelectActivity picker = openPicker(user);
		// The folders were made in another order, so this also checks that the picker lists them
		// by name.
		waitForRows(picker, "Photos", "Projects", "Work");
		assertEquals(picker.getString(R.string.navigate_root_my_syncfolder), title(picker));

		open(picker, "Work");
		waitForRows(picker, "Drafts");
		assertEquals("Work", title(picker));
		back(picker);
		waitForRows(picker, "Photos", "Projects", "Work");
		// Confirm picks the folder currently open, so the test goes back into Work before
		// confirming.
		open(picker, "Work");
		waitForRows(picker, "Drafts");
		AppRun.click(picker, R.id.btn_select_confirm);

		// the widget's capture screen takes the folder as its quick upload folder
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver results by itself, so the started request is read from the
		// capture screen and the picker's result is passed to it by hand.
		ShadowActivity.IntentForResult asked = shadowOf(capture).getNextStartedActivityForResult();
		shadowOf(capture).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AccSetting setting = AccSettingHelper.getSetting(RuntimeEnvironment.getApplication(), user);
		// The stored folder is the numeric form of the id returned by create.
		assertEquals(Long.parseLong(work), setting.quickUploadFolder);
		assertEquals("Work", setting.quickUploadFolderName);
	}

	/** A folder entered with more entries than a page (the picker loads no next page) shows them all. */
	@Test
	public void aFolderOfMoreThanAPageShowsAllItsFolders() throws Exception {
		String user = account();
		String work = create(cfg, syncId, "Work");
		// Runs fbPageSize + 1 times, from F00 up to the page size written with two digits, so
		// exactly one folder falls past the first page.
		for (int i = 0; i <= ASUSWebstorage.fbPageSize; i++) {
			create(cfg, work, String.format("F%02d", i));
		}
		TargetFolderSelectActivity picker = openPicker(user);
		waitForRows(picker, "Work");
		open(picker, "Work");
		AppRun.waitFor("the folder", () -> "Work".equals(title(picker)));
		// The adapter's list is read instead of the visible rows, since a RecyclerView only binds
		// what fits on screen; its last entry must be the one past the page.
		List<FsInfo> shown = ((TargetFolderViewAdapter) ((RecyclerView) picker.findViewById(R.id.target_folder_list)).getAdapter()).getList();
		assertEquals(String.format("F%02d", ASUSWebstorage.fbPageSize), shown.get(shown.size() - 1).display);
	}

	@Test
	public void createFolderInThePicker() throws Exception {
		String user = account("Photos");
		TargetFolderSelectActivity picker = openPicker(user);
		waitForRows(picker, "Photos");

		// The new folder is made in the folder listed, here MySyncFolder.
		enter(createFolderDialog(picker), "Trips");
		// the picker opens the new folder, which the stand-in now holds
		AppRun.waitFor("the new folder", () -> "Trips".equals(title(picker)));
		// a plain folder's empty view has no second line
		assertEquals("", AppRun.text(picker, R.id.s_browse_empty_txt2));
		// The service's list confirms the folder was really created beside the existing one.
		assertEquals(Arrays.asList("Photos", "Trips"), folderNames(syncId));
		back(picker);
		waitForRows(picker, "Photos", "Trips");
	}

	@Test
	public void aFolderNameThatChkNameRefusesIsNotSent() throws Exception {
		String user = account("Photos");
		TargetFolderSelectActivity picker = openPicker(user);
		waitForRows(picker, "Photos");

		// A slash makes the name fail the check, so nothing reaches the service.
		enter(createFolderDialog(picker), "a/b");
		assertEquals(picker.getString(R.string.please_enter_correct_keyword), AppRun.dialogMessage());
		// OK brings the name back for correction
		AppRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The reopened dialog still holds the refused name.
		AlertDialog again = AppRun.dialog();
		assertEquals("a/b", findEdit(again.getWindow().getDecorView()).getText().toString());
		// An empty name is refused with the same message.
		enter(again, "");
		assertEquals(picker.getString(R.string.please_enter_correct_keyword), AppRun.dialogMessage());
		AppRun.confirm();
		// A name of 255 'n' characters passes the first check but is refused with a different
		// message.
		enter(AppRun.dialog(), new String(new char[255]).replace('\0', 'n'));
		assertEquals(picker.getString(R.string.cloud_status_213), AppRun.dialogMessage());

		// None of the three names created a folder, and the picker stayed at the root.
		assertEquals(Arrays.asList("Photos"), folderNames(syncId));
		assertEquals(picker.getString(R.string.navigate_root_my_syncfolder), title(picker));
	}

	@Test
	public void aRefusedTokenIsRenewedThroughLoginTask() throws Exception {
		String user = account();
		create(cfg, create(cfg, syncId, "Work"), "Drafts");
		TargetFolderSelectActivity picker = openPicker(user);
		waitForRows(picker, "Work");
		// the service ends the app's session
		ApiConfig app = ASUSWebstorage.getApiCfg("0");
		// The token is kept so the wait below can tell when a new one has replaced it.
		String refused = app.getToken();
		// Releasing the app's own token ends its session on the service, so the next browse is
		// refused.
		new ServiceGatewayApi(app.ServiceGateway, null, false).releaseToken(new ReleaseTokenRequest(user, refused));

		open(picker, "Work");
		// The first tap after the refusal only renews the token; it does not open the folder.
		AppRun.waitFor("a new token", () -> !refused.equals(ASUSWebstorage.getApiCfg("0").getToken()));
		// the folder opens at the next tap
		open(picker, "Work");
		waitForRows(picker, "Drafts");
	}

	@Test
	public void emptyFolderTextsByArea() throws Exception {
		String user = account();
		TargetFolderSelectActivity picker = openPicker(user);
		// The first line joins the two shared texts with a newline, and it is the same in every
		// area.
		String empty = picker.getString(R.string.common_folder_no_item_found1) + "\n"
				+ picker.getString(R.string.common_folder_no_item_found2);
		// The empty block shows only once the browse of the empty MySyncFolder has finished.
		AppRun.waitFor("the empty MySyncFolder", () -> picker.findViewById(R.id.empty_msg_block).getVisibility() == View.VISIBLE);
		assertEquals(empty, AppRun.text(picker, R.id.s_browse_empty_txt1));
		// The second line depends on the area; My Collection's text differs below.
		assertEquals(picker.getString(R.string.mysyncfolder_common_no_item_found1), AppRun.text(picker, R.id.s_browse_empty_txt2));

		// back to the areas, and into My Collection
		back(picker);
		// Opening My Collection goes through the backup area button first.
		AppRun.click(picker, R.id.btn_backup_area);
		AppRun.click(picker, R.id.btn_my_collection);
		String collection = picker.getString(R.string.mycollection_common_no_item_found);
		// Waits on the second line, since it is the text that changes between areas.
		AppRun.waitFor("the empty collection", () -> collection.equals(AppRun.text(picker, R.id.s_browse_empty_txt2)));
		assertEquals(empty, AppRun.text(picker, R.id.s_browse_empty_txt1));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_msg_block).getVisibility());
	}
}
