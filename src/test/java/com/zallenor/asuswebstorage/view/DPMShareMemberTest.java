/*
 * Opens the file approval list from the drawer, as a user whose id is typed with capitals, and
 * picks the first application. It then waits for the applicant and the members to appear by
 * nickname. All three accounts are registered through StandIn.addAccount before the main screen
 * opens. nowBrowseType is checked before and after the activity is recreated.
 */
package com.zallenor.asuswebstorage.view;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.cloud.StandIn;

/**
 * The file approval (DPM) applications of the main screen's drawer, as the stand-in holds them from
 * its data file (stubs/dpm.json: alice@example.com's applications, members bob and carol).
 */
@RunWith(RobolectricTestRunner.class)
public class DPMShareMemberTest {

	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/**
	 * The application picked shows its applicant and its members by nickname, also to an applicant
	 * who signed in with the account id capitalised; the page is made anew after a rotation.
	 */
	@Test
	public void approvalShowsApplicantAndMembersByNickname() throws Exception {
		for (String user : new String[] { "alice", "bob", "carol" }) {
			StandIn.addAccount(user + "@example.com", "secret");
		}
		// A mixed-case account id: the applicant must still be matched to its lower-case account.
		BaseDrawerActivity main = AppRun.mainScreen("Alice@Example.com");
		AppRun.drawer(main, R.id.main_drawer_file_approval);
		AlertDialog applications = AppRun.dialog();
		// Two applications are listed; each row's text is the file name, two spaces, then its
		// state.
		assertEquals(2, applications.getListView().getAdapter().getCount());
		assertEquals("Budget 2024.xlsx  pending", applications.getListView().getAdapter().getItem(0));
		// A click at position 0 with a null view picks the first application.
		applications.getListView().performItemClick(null, 0, 0);

		AppRun.waitFor("the applicant by nickname", () -> main.findViewById(R.id.tv_applicant) != null
				&& "alice".equals(AppRun.text(main, R.id.tv_applicant)));
		RecyclerView members = main.findViewById(R.id.rv_share_members);
		AppRun.waitFor("the members by nickname", () -> AppRun.names(members, R.id.tv_dpm_share_member_name).equals(Arrays.asList("bob", "carol")));
		assertEquals(-531, main.nowBrowseType);
		// After recreate, as on a rotation, the new activity must hold the same browse type.
		assertEquals(-531, AppRun.recreate(main).nowBrowseType);
	}
}
