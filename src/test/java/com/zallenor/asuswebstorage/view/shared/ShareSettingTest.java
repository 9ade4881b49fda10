/*
 * Drives the sharing-settings screen of a folder through Robolectric against the StandIn server,
 * opening it from the folder's entry menu on the main screen. Each change is checked both on
 * screen and by reading the entry's ACL back through the API helpers. Every test starts with
 * openSharing, which signs in a new account, creates the folder in MySyncFolder and waits until
 * the share-link switch is enabled. linkOn, goSearch and memberRow then step through the link, the
 * member search and the member list. Account names carry System.nanoTime(), so each test works
 * with accounts of its own. Icons are compared by the drawable resource id the row image was made
 * from, read through the Robolectric shadow.
 */
package com.zallenor.asuswebstorage.view.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.view.shared.adapter.ShareMemberAdapter;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.helper.GetAclHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;
import net.obmevia.aws.api.helper.SetAclHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandIn;

/**
 * The sharing settings of an entry, opened from its menu in the main screen, on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** The sharing settings of a folder of a new account, made in MySyncFolder. */
	private static ShareSettingActivity openSharing(String user, String folder) throws Exception {
		// Signs in a new account on the server, and the returned config is used to create the
		// folder before the app shows it.
		ApiConfig cfg = RelayFilesTest.signIn(user);
		RelayFilesTest.create(cfg, RelayFilesTest.mySyncFolder(cfg), folder);
		// Opens the menu of the folder's row on this user's main screen and picks the share item.
		// follow then gives the activity that this started.
		AppRun.entryMenu(AppRun.mainScreen(user), folder, R.id.browse_entry_share);
		ShareSettingActivity share = AppRun.follow(ShareSettingActivity.class);
		// The enabled switch is taken as the sign that the folder's current sharing state has been
		// read. Clicking earlier would act on a screen still loading.
		AppRun.waitFor("the sharing read", () -> share.findViewById(R.id.sw_share_link).isEnabled());
		return share;
	}

	/** Switches the share link on and copies it. */
	private static String linkOn(ShareSettingActivity share) {
		// After the switch is clicked, the wait requires both the link row to be visible and the
		// switch to be enabled, so the copy button is pressed only once the link is shown.
		AppRun.click(share, R.id.sw_share_link);
		AppRun.waitFor("the link shown", () -> share.findViewById(R.id.ll_share_link).getVisibility() == View.VISIBLE
				&& share.findViewById(R.id.sw_share_link).isEnabled());
		AppRun.click(share, R.id.btn_share_copy_link);
		// The copy is read back from the system clipboard, whose first item holds the link text
		// that linkOn returns.
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Opens the member list, and from it the search for members to add with the privilege offered at this place. */
	private static void goSearch(ShareSettingActivity share, int privilege) {
		// Each step waits for a view of the next part to exist, because findViewById returns null
		// until that view is shown.
		AppRun.click(share, R.id.ll_share_members);
		AppRun.waitFor("the members", () -> share.findViewById(R.id.btn_share_add_member) != null);
		AppRun.click(share, R.id.btn_share_add_member);
		// Once the privilege group is there, the radio child at position privilege is clicked.
		// Position 1 is what the first member test expects to become code "f4" with the
		// edit-without-share icon.
		AppRun.waitFor("the privileges", () -> share.findViewById(R.id.rg_member_privilege) != null);
		((RadioGroup) share.findViewById(R.id.rg_member_privilege)).getChildAt(privilege).performClick();
		AppRun.click(share, R.id.btn_add_member_search);
		AppRun.waitFor("the search", () -> share.findViewById(R.id.et_search_member_keyword) != null);
	}

	/** The row of the member list whose name is this, once listed. */
	private static View memberRow(ShareSettingActivity share, String name) {
		// This is a one-slot array because the lambda given to waitFor can assign to an element
		// but not to a local variable. It carries the matched row out of the wait.
		View[] row = new View[1];
		AppRun.waitFor(name + " listed", () -> {
			RecyclerView members = share.findViewById(R.id.rv_share_members_list);
			// The list may not exist yet, so a null RecyclerView counts as not listed. Only rows
			// laid out as children are searched, so a member scrolled off screen is not found.
			for (int i = 0; members != null && i < members.getChildCount(); i++) {
				// contentEquals compares the name with the TextView's CharSequence without first
				// turning it into a String.
				if (name.contentEquals(((TextView) members.getChildAt(i).findViewById(R.id.tv_share_member_name)).getText())) {
					row[0] = members.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		// Holds the row found by the check that ended the wait.
		return row[0];
	}

	/**
	 * Returns the resource id that the member's privilege image drawable was created from, as
	 * Robolectric records it, so it can be compared with R.drawable constants.
	 */
	private static int icon(View row) {
		return Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_share_member_auth)).getDrawable()).getCreatedFromResId();
	}

	/** The link switched on and copied opens the folder on the stand-in. */
	@Test
	public void shareLinkOpensTheEntry() throws Exception {
		ShareSettingActivity share = openSharing("link" + System.nanoTime() + "@example.com", "Trip");
		String link = linkOn(share);
		// The copied link must point at the local server's /navigate/s/ path. The link is passed
		// as the assertion message, so a failure shows it.
		assertTrue(link, link.startsWith("https://localhost/navigate/s/"));
		// fetch returns the reply as text beginning with the HTTP status code, for example "200 "
		// followed by the page, whose heading must name the folder.
		String page = AppRun.fetch(link, null);
		assertTrue(page, page.startsWith("200 ") && page.contains("<h1>Trip</h1>"));
	}

	/** A password and a validity of three days set on the link: its page asks for the password. */
	@Test
	public void passwordAndExpiryOfTheLink() throws Exception {
		ShareSettingActivity share = openSharing("secure" + System.nanoTime() + "@example.com", "Ledger");
		String link = linkOn(share);
		// The security panel opens from the settings, and the wait takes its save button as the
		// sign that it is shown.
		AppRun.click(share, R.id.ll_share_security);
		AppRun.waitFor("the security", () -> share.findViewById(R.id.btn_share_security_save) != null);
		// Each switch is clicked before its field is typed into.
		share.findViewById(R.id.sw_share_password).performClick();
		AppRun.type(share, R.id.et_share_password, "open sesame");
		share.findViewById(R.id.sw_share_expiry).performClick();
		AppRun.type(share, R.id.et_share_expiry_days, "3");
		AppRun.click(share, R.id.btn_share_security_save);
		// The expected expiry is three days from now: 3 * 24 * 3600_000L is 259,200,000 ms,
		// formatted as yyyy-MM-dd in the US locale.
		String expires = DateUtility.LongTimeConvertToDateString(new SimpleDateFormat("yyyy-MM-dd", Locale.US),
				System.currentTimeMillis() + 3 * 24 * 3600_000L);
		// matches needs the whole text to fit, so the second line must begin with "Expires", the
		// date and a space. ".*" then takes only the rest of that line, because it does not match
		// a line break.
		AppRun.waitFor("the security shown", () -> share.findViewById(R.id.tv_share_security) != null
				&& AppRun.text(share, R.id.tv_share_security).matches("Password: on\\nExpires " + expires + " .*"));

		// Without a password the page answers 401 with a password field. The same password passed
		// as a query parameter, its space encoded as %20, gives 200 and the folder.
		String page = AppRun.fetch(link, null);
		assertTrue(page, page.startsWith("401 ") && page.contains("name=\"password\""));
		page = AppRun.fetch(link + "?password=open%20sesame", null);
		assertTrue(page, page.startsWith("200 ") && page.contains("<h1>Ledger</h1>"));
	}

	/**
	 * A member found by the search gets the privilege picked (here can edit, not share) and the share
	 * mail, and is listed among the members by nickname.
	 */
	@Test
	public void memberAddedBySearchGetsThePrivilegePicked() throws Exception {
		// The nickname is the local part of the member's address, so searching for it must give
		// exactly one result.
		String nickname = "mate" + System.nanoTime();
		StandIn.addAccount(nickname + "@example.com", "secret");
		ShareSettingActivity share = openSharing("owner" + System.nanoTime() + "@example.com", "Plans");
		goSearch(share, 1);
		AppRun.type(share, R.id.et_search_member_keyword, nickname);
		AppRun.click(share, R.id.btn_search_member_go);
		// Waits for exactly one result row, so that child 0 below is the member.
		AppRun.waitFor("the member found", () -> {
			RecyclerView found = share.findViewById(R.id.rv_search_member_results);
			return found != null && found.getChildCount() == 1;
		});
		RecyclerView found = share.findViewById(R.id.rv_search_member_results);
		// Clicking the row ticks it. Add then puts the ticked members into the ACL with the
		// privilege picked in goSearch.
		found.getChildAt(0).performClick();
		AppRun.click(share, R.id.btn_search_member_add);
		// The new row is found by nickname, not by address, which is how the list shows a member
		// added by search.
		assertEquals(R.drawable.icon_share_private_edit_clicked, icon(memberRow(share, nickname)));

		// Reads the ACL straight from the server with the config kept under "0", apart from the
		// screen. It must hold exactly one entry, with code "f4".
		ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
		GetAclResponse acl = (GetAclResponse) new GetAclHelper(true, share.getEntryId(), null, 0).process(cfg);
		assertEquals(1, acl.getAcls().size());
		assertEquals("f4", acl.getAcls().get(0).privilege);
		// The mail is waited for rather than read at once. It must name the folder and contain the
		// share link built from the ACL's share code.
		AppRun.waitFor("the share mail", () -> StandIn.lastMail(nickname + "@example.com") != null);
		String mail = StandIn.lastMail(nickname + "@example.com");
		assertTrue(mail, mail.contains("folder-share-notification: Plans") && mail.contains("/navigate/s/" + acl.getSharecode()));
	}

	/**
	 * Each privilege code shows its icon among the members; a member tapped is offered the privileges by
	 * name and gets the code of the one picked; a member removed leaves the list and the ACL.
	 */
	@Test
	public void privilegeCodesToNamesAndIcons() throws Exception {
		ShareSettingActivity share = openSharing("codes" + System.nanoTime() + "@example.com", "Crew");
		// codes[i] pairs with icons[i] by position. The four accounts get these codes in one
		// SetAclHelper call before the member list opens, so the screen reads them from the
		// server.
		String[] codes = { "ff", "f4", "44", "f2" };
		int[] icons = { R.drawable.icon_user_editable_clicked, R.drawable.icon_share_private_edit_clicked,
				R.drawable.icon_user_read_only_clicked, R.drawable.icon_share_upload_only_clicked };
		String[] names = new String[codes.length];
		ArrayList<Acl> acls = new ArrayList<>();
		for (int i = 0; i < codes.length; i++) {
			// The index plus the time keeps each account distinct within the loop and across runs.
			names[i] = "crew" + i + "x" + System.nanoTime();
			StandIn.addAccount(names[i] + "@example.com", "secret");
			acls.add(new Acl(names[i] + "@example.com", codes[i]));
		}
		ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
		assertEquals(0, new SetAclHelper(true, share.getEntryId(), false, false, false, null, null, false, acls, 0, 0, 0, null)
				.process(cfg).getStatus());

		AppRun.click(share, R.id.ll_share_members);
		for (int i = 0; i < codes.length; i++) {
			// The code is the assertion message, so a mismatch names the code whose icon is wrong.
			assertEquals(codes[i], icons[i], icon(memberRow(share, names[i])));
		}
		// Tapping the third member (code "44") opens a dialog listing the privileges by name.
		// Their labels are read from its adapter in order.
		memberRow(share, names[2]).performClick();
		ListView offered = AppRun.dialog().getListView();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < offered.getAdapter().getCount(); i++) {
			labels.add(offered.getAdapter().getItem(i).toString());
		}
		assertEquals(Arrays.asList("Can edit and share", "Can edit, cannot share", "Can view and download", "Upload only"), labels);
		// Position 1 is "Can edit, cannot share". The row's icon must become icons[1], and the
		// server's ACL entry at index 2 must become "f4", the code at codes[1].
		offered.performItemClick(null, 1, 1);
		AppRun.waitFor("the new icon", () -> icon(memberRow(share, names[2])) == icons[1]);
		GetAclResponse acl = (GetAclResponse) new GetAclHelper(true, share.getEntryId(), null, 0).process(cfg);
		assertEquals("f4", acl.getAcls().get(2).privilege);

		// Deleting the first member asks for confirmation. Once confirmed, three rows remain, and
		// the ACL's first entry is names[1], so the others keep their order.
		memberRow(share, names[0]).findViewById(R.id.iv_share_member_delete).performClick();
		AppRun.confirm();
		RecyclerView members = share.findViewById(R.id.rv_share_members_list);
		AppRun.waitFor("the member removed", () -> members.getChildCount() == 3);
		acl = (GetAclResponse) new GetAclHelper(true, share.getEntryId(), null, 0).process(cfg);
		assertEquals(names[1] + "@example.com", acl.getAcls().get(0).shareForUserid);
		assertEquals(3, acl.getAcls().size());

		// a member that can edit and share in the entity mode too is the manager
		Acl manager = new Acl(names[1] + "@example.com", "ff");
		// The chained assignment sets both entity-mode fields to "ff", alongside the plain
		// privilege "ff".
		manager.entityModeContributor = manager.entityModeTeamMember = "ff";
		// The list gets an adapter built directly from this one Acl, with no server call. Its row
		// is looked up by the full address, which is the name shown here.
		members.setAdapter(new ShareMemberAdapter(share, new ArrayList<>(Arrays.asList(manager)), null));
		assertEquals(View.VISIBLE, memberRow(share, names[1] + "@example.com").findViewById(R.id.tv_share_member_manager).getVisibility());
	}

	/** The member list shown stays shown when the screen is made anew, as after a rotation; back leads to the settings. */
	@Test
	public void membersStayShownAfterRotation() throws Exception {
		ShareSettingActivity share = openSharing("turn" + System.nanoTime() + "@example.com", "Atlas");
		AppRun.click(share, R.id.ll_share_members);
		AppRun.waitFor("the members", () -> share.findViewById(R.id.btn_share_add_member) != null);
		// recreate builds the activity anew, as a rotation would. The new activity must still show
		// the member list's add button.
		ShareSettingActivity again = AppRun.recreate(share);
		AppRun.waitFor("the screen restored", () -> true);
		assertNotNull(again.findViewById(R.id.btn_share_add_member));
		// Back from the member list must lead to the settings, seen by their members row being
		// present again.
		again.onBackPressed();
		AppRun.waitFor("the settings", () -> again.findViewById(R.id.ll_share_members) != null);
	}

	/** Only the member ticked shows ticked while the results scroll by (their rows reused), and only it is added. */
	@Test
	public void tickedMemberStaysTickedWhileScrolling() throws Exception {
		// Fourteen accounts share the team prefix, and the search by that prefix lists them all.
		// The scroll loops below then run for as long as the list can still move.
		String team = "team" + System.nanoTime();
		for (int i = 0; i < 14; i++) {
			StandIn.addAccount(team + "x" + i + "@example.com", "secret");
		}
		ShareSettingActivity share = openSharing("lead" + System.nanoTime() + "@example.com", "Squad");
		// Position 2 of the privilege group is picked for this add.
		goSearch(share, 2);
		AppRun.type(share, R.id.et_search_member_keyword, team);
		AppRun.click(share, R.id.btn_search_member_go);
		AppRun.waitFor("the members found", () -> share.findViewById(R.id.rv_search_member_results) != null
				&& ((RecyclerView) share.findViewById(R.id.rv_search_member_results)).getChildCount() > 0);
		RecyclerView found = share.findViewById(R.id.rv_search_member_results);
		// The nickname of the first row is kept before that row is ticked. It is the only one
		// expected to show checked.
		String ticked = ((TextView) found.getChildAt(0).findViewById(R.id.tv_search_member_nickname)).getText().toString();
		found.getChildAt(0).performClick();
		// The first pass scrolls down 40 px at a time until the list cannot go further down, then
		// the second pass scrolls up until the top. The do-while scrolls at least once per pass.
		// After each step, every visible row must be ticked exactly when its nickname is the kept
		// one, so a reused row never shows another member's tick.
		for (int dy : new int[] { 40, -40 }) {
			do {
				found.scrollBy(0, dy);
				for (int i = 0; i < found.getChildCount(); i++) {
					View row = found.getChildAt(i);
					assertEquals(ticked.contentEquals(((TextView) row.findViewById(R.id.tv_search_member_nickname)).getText()),
							((CheckBox) row.findViewById(R.id.cb_search_member_result)).isChecked());
				}
			} while (found.canScrollVertically(dy));
		}
		// After add, the ACL must hold only the ticked member, given as its address.
		AppRun.click(share, R.id.btn_search_member_add);
		AppRun.waitFor("the member added", () -> share.findViewById(R.id.rv_share_members_list) != null);
		GetAclResponse acl = (GetAclResponse) new GetAclHelper(true, share.getEntryId(), null, 0)
				.process(ASUSWebstorage.getApiCfg("0"));
		assertEquals(1, acl.getAcls().size());
		assertEquals(ticked + "@example.com", acl.getAcls().get(0).shareForUserid);
	}

	/** The search wants a keyword, tells when no member matches, and adds only members ticked. */
	@Test
	public void memberNotFound() throws Exception {
		String nickname = "solo" + System.nanoTime();
		// The owner's own nickname serves for the last search, since no other account is made
		// here.
		ShareSettingActivity share = openSharing(nickname + "@example.com", "Diary");
		goSearch(share, 0);
		// Searching with an empty keyword sets an error on the field instead of searching.
		AppRun.click(share, R.id.btn_search_member_go);
		assertEquals("Enter a name to search for.", ((EditText) share.findViewById(R.id.et_search_member_keyword)).getError());

		String nobody = "nobody" + System.nanoTime();
		// A nickname that no account has shows the not-found text, which quotes the keyword.
		AppRun.type(share, R.id.et_search_member_keyword, nobody);
		AppRun.click(share, R.id.btn_search_member_go);
		AppRun.waitFor("not found", () -> share.findViewById(R.id.tv_search_member_not_found).getVisibility() == View.VISIBLE);
		assertEquals("No member matches \"" + nobody + "\".", AppRun.text(share, R.id.tv_search_member_not_found));

		// Searching the owner's nickname gives a result row. Pressing add with nothing ticked
		// shows a toast, and the ACL stays empty.
		AppRun.type(share, R.id.et_search_member_keyword, nickname);
		AppRun.click(share, R.id.btn_search_member_go);
		AppRun.waitFor("the result", () -> share.findViewById(R.id.btn_search_member_add) != null);
		AppRun.click(share, R.id.btn_search_member_add);
		assertEquals("Tick the members to add.", ShadowToast.getTextOfLatestToast());
		GetAclResponse acl = (GetAclResponse) new GetAclHelper(true, share.getEntryId(), null, 0)
				.process(ASUSWebstorage.getApiCfg("0"));
		assertEquals(0, acl.getAcls().size());
	}
}
