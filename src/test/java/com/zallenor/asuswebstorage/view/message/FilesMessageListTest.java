/*
 * Robolectric tests of the comments page of a file, opened from that file's entry menu on the main
 * screen for an account created on the StandIn cloud. Helpers put a file in MySyncFolder, open the
 * page and read a row's text. The tests add, list and delete comments; read another user's comment
 * written straight into the service's store; send on a file removed meanwhile; and open the page
 * with no account signed in.
 */
package com.zallenor.asuswebstorage.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.common.SplashActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.EntryCommonHelper;
import net.obmevia.aws.api.helper.FileRemoveHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The comments on a file, opened from its menu in the main screen, on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesMessageListTest {

	/**
	 * As a JUnit rule, AppRun.NewProcess wraps every test method in this class.
	 */
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	/** Puts a file of this name in the account's MySyncFolder; its id. */
	private static String put(ApiConfig cfg, String name) throws Exception {
		// Every file gets the same content; tests tell files apart only by name.
		return RelayFilesTest.put(cfg, RelayFilesTest.mySyncFolder(cfg), name, "minutes".getBytes(StandardCharsets.UTF_8));
	}

	/** The account signs in to the app and opens the comments of the file from its menu. */
	private static FilesMessageListActivity openComments(String user, String file) throws Exception {
		// Opens the main screen for this account and picks the comments entry from the file's menu
		// in one step.
		AppRun.entryMenu(AppRun.mainScreen(user), file, R.id.browse_entry_comments);
		return AppRun.follow(FilesMessageListActivity.class);
	}

	/**
	 * row is the child position in the list, so the row must be laid out.
	 */
	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** A comment added is listed under the author's nickname, and deleted after the confirmation. */
	@Test
	public void commentAddedIsListedThenDeleted() throws Exception {
		// The address is built from the nickname so the author shown can be compared with it.
		String nickname = "writer" + System.nanoTime();
		put(RelayFilesTest.signIn(nickname + "@example.com"), "minutes.txt");
		FilesMessageListActivity comments = openComments(nickname + "@example.com", "minutes.txt");
		RecyclerView list = comments.findViewById(R.id.message_list);
		AppRun.type(comments, R.id.message_input, "Looks good");
		AppRun.click(comments, R.id.message_confirm);
		AppRun.waitFor("the comment listed", () -> list.getChildCount() == 1);
		assertEquals("Looks good", text(list, 0, R.id.tv_message_text));
		assertEquals(nickname, text(list, 0, R.id.tv_message_author));
		// A sent comment clears the input.
		assertEquals("", AppRun.text(comments, R.id.message_input));

		// A long click on one's own comment asks for confirmation before deleting it.
		list.getChildAt(0).performLongClick();
		AppRun.confirm();
		AppRun.waitFor("the comment gone", () -> list.getChildCount() == 0);
	}

	/**
	 * An empty comment is not sent; another user's comment cannot be deleted; a comment on a file that
	 * is gone is refused with the reason and stays in the input.
	 */
	@Test
	public void emptyOthersAndGoneFile() throws Exception {
		String owner = "keeper" + System.nanoTime() + "@example.com";
		ApiConfig cfg = RelayFilesTest.signIn(owner);
		String file = put(cfg, "plan.txt");
		String reader = "reader" + System.nanoTime();
		ApiConfig other = RelayFilesTest.signIn(reader + "@example.com");
		// chameleonDB is set to the info relay before the store helper is built from it, and the
		// schema is created before the comment is added.
		other.chameleonDB = other.getInfoRelay();
		EntryCommonHelper store = new EntryCommonHelper(other.chameleonDB, other.isPrivate);
		store.createEntrySchema(other, MessageEntryInfoModel.COMMENT_NAMESPACE, "file", "fileid");
		store.add(other, MessageEntryInfoModel.COMMENT_NAMESPACE, file, "file", "fileid", "Seen it");

		FilesMessageListActivity comments = openComments(owner, "plan.txt");
		RecyclerView list = comments.findViewById(R.id.message_list);
		AppRun.waitFor("the other's comment", () -> list.getChildCount() == 1);
		assertEquals(reader, text(list, 0, R.id.tv_message_author));
		Dialog before = ShadowDialog.getLatestDialog();
		// A long click on another user's comment opens no dialog, so the latest dialog stays the
		// same object.
		list.getChildAt(0).performLongClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		// Confirming with an empty input sends nothing; the list grows to two only after "Mine".
		AppRun.click(comments, R.id.message_confirm);
		AppRun.type(comments, R.id.message_input, "Mine");
		AppRun.click(comments, R.id.message_confirm);
		AppRun.waitFor("the comment listed", () -> list.getChildCount() == 2);
		assertEquals("Mine", text(list, 1, R.id.tv_message_text));
		// The service keeps both comments, the other user's and the new one.
		List<?> stored = (List<?>) store.queryEntry(other, MessageEntryInfoModel.COMMENT_NAMESPACE, "file", "fileid", file)
				.get("entries");
		assertEquals(2, stored.size());

		new FileRemoveHelper(file, false).process(cfg);
		new FileRemoveHelper(file, false).process(cfg);
		AppRun.type(comments, R.id.message_input, "Too late");
		AppRun.click(comments, R.id.message_confirm);
		// The refusal shows the service's reason in a dialog; after it the page stays open and the
		// text stays in the input.
		assertEquals("The file does not exist or has been deleted.", AppRun.dialogMessage());
		AppRun.confirm();
		assertFalse(comments.isFinishing());
		assertEquals("Too late", AppRun.text(comments, R.id.message_input));
	}

	/** Opened with no account signed in (here for a video), the page goes to the splash and ends. */
	@Test
	public void signedOutGoesToTheSplash() {
		// No account is signed in, as the test opens no main screen; the page is built directly
		// from an intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesMessageListActivity.class)
				.putExtra("DisplayName", "clip.mp4").putExtra("EntryId", "42");
		assertTrue(Robolectric.buildActivity(FilesMessageListActivity.class, intent).setup().get().isFinishing());
		assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}
}
