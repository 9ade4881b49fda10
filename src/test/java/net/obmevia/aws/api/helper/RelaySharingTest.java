/*
 * Two fresh accounts share a folder and a file, and the tests check the result through each
 * account's view. The first test has the owner give the member an ACL on a folder. It then checks
 * the ACL from the owner's list, the member's lists and the shared-folder list, confirms the
 * member can read but not write, and checks that rejecting the share removes access. The second
 * test shares a file by code with a password and a validity period, then checks the password, the
 * lookups and the shared-entry lists. It ends by showing that a deleted code and an expired code
 * fail with different statuses. Every helper reports through process(cfg), where status 0 is
 * success.
 */
package net.obmevia.aws.api.helper;

import static net.obmevia.aws.api.helper.RelayFilesTest.browse;
import static net.obmevia.aws.api.helper.RelayFilesTest.create;
import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.entity.GetShareCodeResponse;
import net.obmevia.aws.api.entity.GetSharedEntriesResponse;
import net.obmevia.aws.api.entity.GetSharedFolderListResponse;
import net.obmevia.aws.api.entity.ListAclsResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing jobs of the info relay between two accounts of the stand-in: member ACLs and the lists
 * built from them, and share codes with password and expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaySharingTest {
	/**
	 * New accounts for each test, so the ACL and sharing lists hold only what the running test
	 * made.
	 */
	private ApiConfig owner, member;
	private String home;

	@Before
	public void setUp() throws Exception {
		// The System.nanoTime suffix gives a user id that no earlier run has used.
		owner = signIn("owner" + System.nanoTime() + "@example.com");
		member = signIn("member" + System.nanoTime() + "@example.com");
		// The owner's sync folder id, the parent of everything the tests create.
		home = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(owner)).getId();
	}

	/**
	 * Asserts status 0 and exactly one entry, then returns that entry; exactly one holds only
	 * because the accounts are new.
	 */
	private static Entry only(ListAclsResponse list) {
		assertEquals(0, list.getStatus());
		assertEquals(1, list.getEntryList().size());
		return list.getEntryList().get(0);
	}

	@Test
	public void memberAclGivesReadOnlyAccessAndTheListsUntilRejected() throws Exception {
		String folder = create(owner, home, "Team");
		String file = put(owner, folder, "a.txt", "hello".getBytes(StandardCharsets.UTF_8));
		// One Acl for the member with privilege "44"; even this member ACL comes back with a
		// non-empty share code.
		GetAclResponse set = (GetAclResponse) new SetAclHelper(true, folder, false, false, false, null, null, false,
				new ArrayList<Acl>(Arrays.asList(new Acl(member.userid, "44"))), 0, 0, 0, null).process(owner);
		assertEquals(0, set.getStatus());
		assertFalse(set.getSharecode().isEmpty());
		// Reading the ACL back returns the same share code and the member as the first entry.
		GetAclResponse acl = (GetAclResponse) new GetAclHelper(true, folder, null, 0).process(owner);
		assertEquals(set.getSharecode(), acl.getSharecode());
		assertEquals(member.userid, acl.getAcls().get(0).shareForUserid);
		assertEquals("44", acl.getAcls().get(0).privilege);

		// The same ACL appears three ways: in the owner's to-others list, in the member's
		// from-others list (owner id, folder id, raw name) and in the member's general ACL list.
		assertEquals(member.userid, only((ListAclsResponse) new ListAclToOthersHelper(null).process(owner)).getUserid());
		Entry from = only((ListAclsResponse) new ListAclFromOthersHelper(null).process(member));
		assertEquals(owner.userid, from.getUserid());
		assertEquals(folder, from.getEntryid());
		assertEquals("Team", from.getRawentryname());
		assertEquals(folder, only((ListAclsResponse) new ListAclsHelper(null).process(member)).getEntryid());
		GetSharedFolderListResponse shared = (GetSharedFolderListResponse) new GetSharedFolderListHelper().process(member);
		assertEquals("Team", shared.getFolderList().get(0).getDisplay());

		// Reading works for the member: browsing lists the file and download returns its bytes.
		assertEquals("a.txt", browse(member, folder).getFileList().get(0).getDisplay());
		assertEquals("hello", new String(download(member, file, ""), StandardCharsets.UTF_8));
		// Both write attempts by the member give 245, the same status a browse gets after the
		// share is rejected.
		assertEquals(245, new FolderCreateHelper(folder, "mine", null, false).process(member).getStatus());
		assertEquals(245, new FileRemoveHelper(file, false).process(member).getStatus());

		// The member, not the owner, rejects the share, and this also empties the owner's
		// to-others list.
		assertEquals(0, new RejectSharingHelper(folder).process(member).getStatus());
		assertEquals(245, new FolderBrowseHelper(folder, 1, 0, false, 0, -1).process(member).getStatus());
		// On refusal, download returns the HTTP error as text instead of the file bytes, so the
		// test compares strings.
		assertEquals("HTTP 403", new String(download(member, file, ""), StandardCharsets.UTF_8));
		assertEquals(0, ((ListAclsResponse) new ListAclToOthersHelper(null).process(owner)).getEntryList().size());
	}

	@Test
	public void shareCodeWithPasswordThenDeletedThenExpired() throws Exception {
		String file = put(owner, home, "deck.pdf", "slides".getBytes(StandardCharsets.UTF_8));
		// "1" fills the validity argument, which gives a non-empty expiry time; with "pw1" the
		// reply says a password is needed.
		GetAclResponse share = (GetAclResponse) new SetAdvancedSharecodeHelper(false, file, false, false, false, "pw1", "1",
				false, null, 0).process(owner);
		assertEquals(1, share.getIspasswordneeded());
		assertFalse(share.getExpiredtime().isEmpty());
		String code = share.getSharecode();

		// The check by share code echoes the code as uri and gives ispasswordneeded as the string
		// "1", unlike the int in GetAclResponse.
		GetShareCodeResponse check = (GetShareCodeResponse) new CheckPasswordHelper(null, null, code).process(member);
		assertEquals(code, check.getUri());
		assertEquals("1", check.getIspasswordneeded());
		// The comparison is keyed by the numeric file id, not by the code: the wrong password
		// gives 220 and the right one gives 0.
		assertEquals(220, new ComparePasswordHelper(null, null, false, Long.parseLong(file), "pw2").process(member).getStatus());
		assertEquals(0, new ComparePasswordHelper(null, null, false, Long.parseLong(file), "pw1").process(member).getStatus());
		Entry info = only((ListAclsResponse) new GetInfoBySharecodeHelper(code).process(member));
		assertEquals(file, info.getEntryid());
		assertEquals(owner.userid, info.getUserid());
		assertEquals("deck.pdf", only((ListAclsResponse) new ListSharingToOthersHelper(null).process(owner)).getRawentryname());
		// Passing "" or null as the last argument gives the shared file first in both cases.
		GetSharedEntriesResponse entries = (GetSharedEntriesResponse) new GetSharedEntriesHelper(EntryInfo.KIND.FILE, 10, 1,
				0, "").process(owner);
		assertEquals(file, entries.getEntries().get(0).getId());
		entries = (GetSharedEntriesResponse) new GetSharedEntriesHelper(EntryInfo.KIND.FILE, 10, 1, 0, null).process(owner);
		assertEquals(file, entries.getEntries().get(0).getId());
		assertEquals("slides", new String(download(member, file, ""), StandardCharsets.UTF_8));

		// After deletion, a lookup gives 219 and download gives HTTP 403.
		assertEquals(0, new DeleteShareCodeHelper("0", file).process(owner).getStatus());
		assertEquals(219, new GetInfoBySharecodeHelper(code).process(member).getStatus());
		assertEquals("HTTP 403", new String(download(member, file, ""), StandardCharsets.UTF_8));

		// Valid for about a millisecond: over by the time it is used.
		String brief = ((GetAclResponse) new SetAdvancedSharecodeHelper(false, file, false, false, false, null, "0.00000001",
				false, null, 0).process(owner)).getSharecode();
		// 20 ms is far past the validity set above. An expired code gives 414 and HTTP 410, which
		// tells it apart from a deleted one.
		Thread.sleep(20);
		assertEquals(414, new GetInfoBySharecodeHelper(brief).process(member).getStatus());
		assertEquals("HTTP 410", new String(download(member, file, ""), StandardCharsets.UTF_8));
	}
}
