/*
 * Runs EntryCommonHelper and MessageHelper against the StandIn server: comments on files within a
 * namespace made per test, and message-centre entries for the signed-in user. setUp signs in a new
 * account and points chameleonDB at its info relay before building both helpers from it. Replies
 * are HashMaps holding a status and, on success, an entries list. entries checks that the status
 * is 0 before handing the list on.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * File comments and message-centre entries in ChameleonDB, through EntryCommonHelper and
 * MessageHelper, on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private ApiConfig cfg;
	private EntryCommonHelper comments;
	private MessageHelper messages;

	@Before
	public void setUp() throws Exception {
		cfg = RelayFilesTest.signIn("comment" + System.nanoTime() + "@example.com");
		// chameleonDB is set to the info relay so that both helpers built from it call the server
		// the sign-in used.
		cfg.chameleonDB = cfg.getInfoRelay();
		comments = new EntryCommonHelper(cfg.chameleonDB, cfg.isPrivate);
		messages = new MessageHelper(cfg.chameleonDB, cfg.isPrivate);
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap> entries(HashMap reply) {
		// Asserting status 0 first makes a failed call report its status instead of returning a
		// null list.
		assertEquals(0, reply.get("status"));
		return (List<HashMap>) reply.get("entries");
	}

	/** Comments added to a file are read back, edited, stripped of an attribute, listed and removed. */
	@Test
	public void commentsOnAFile() throws Exception {
		// The namespace carries the time, so these comments stay apart from those of other runs.
		String ns = "comment" + System.nanoTime();
		assertEquals(0, comments.createEntrySchema(cfg, ns, "file", "fileid").get("status"));
		comments.add(cfg, ns, "101", "file", "fileid", "first");
		comments.add(cfg, ns, "101", "file", "fileid", "second");
		// Two comments go on file 101 and one on 202. queryEntry for 101 returns only the first
		// two, in the order added, with the signed-in user as author.
		comments.add(cfg, ns, "202", "file", "fileid", "elsewhere");

		List<HashMap> onFile = entries(comments.queryEntry(cfg, ns, "file", "fileid", "101"));
		assertEquals(2, onFile.size());
		assertEquals(cfg.userid, onFile.get(0).get("author"));
		assertEquals("first", onFile.get(0).get("msg"));
		// The seq of the second comment identifies it for the update below.
		String second = String.valueOf(onFile.get(1).get("seq"));

		assertEquals(0, comments.update(cfg, ns, "file", "fileid", "101", "second, edited", second).get("status"));
		// Removing the msg attribute with "1" leaves the first comment without msg, while the
		// edited second comment keeps its text. queryList returns all three comments in the
		// namespace.
		assertEquals(0, comments.deleteEntryAttributes(cfg, "msg", "file", "fileid", ns, "101", "1").get("status"));
		List<HashMap> all = entries(comments.queryList(cfg, ns, "file", "fileid"));
		assertEquals(3, all.size());
		assertNull(all.get(0).get("msg"));
		assertEquals("second, edited", all.get(1).get("msg"));

		// Removing 101 drops both of its comments, leaving only the one on 202.
		assertEquals(0, comments.remove(cfg, ns, "file", "fileid", "101").get("status"));
		assertEquals(1, entries(comments.queryList(cfg, ns, "file", "fileid")).size());
	}

	/** A comment that is not there answers 4. */
	@Test
	public void missingComments() throws Exception {
		String ns = "comment" + System.nanoTime();
		comments.createEntrySchema(cfg, ns, "file", "fileid");
		comments.add(cfg, ns, "101", "file", "fileid", "only");
		// seq "9" names no comment, and file 102 has none, so both calls answer 4.
		assertEquals(4, comments.update(cfg, ns, "file", "fileid", "101", "edit", "9").get("status"));
		assertEquals(4, comments.queryEntry(cfg, ns, "file", "fileid", "102").get("status"));
	}

	/** Messages for the user: added, listed newest first (a handle pages on), marked read, removed. */
	@Test
	public void messageCentre() throws Exception {
		assertEquals(0, messages.createEntrySchema(cfg).get("status"));
		messages.add(cfg, cfg.userid, "share", "false", "Bob shared Rome", "1", "false", "0", "1700000000");
		// The 3 ms pause keeps the two adds from happening at the same moment. Paris, added later,
		// comes first in the list.
		Thread.sleep(3);
		messages.add(cfg, cfg.userid, "share", "false", "Ann shared Paris", "1", "true", "0", "1700000100");
		messages.add(cfg, "someone@example.com", "share", "false", "Not mine", "1", "false", "0", "1700000200");

		// The message added for another user is left out. With the handle "1", the list gives one
		// entry.
		List<HashMap> mine = entries(messages.queryList(cfg));
		assertEquals(2, mine.size());
		assertEquals("Ann shared Paris", mine.get(0).get("title"));
		assertEquals(1, entries(messages.queryList(cfg, "1")).size());

		String rome = String.valueOf(mine.get(1).get("seq"));
		// Rome is marked read by its seq, after which the first entry from queryEntry reads true.
		assertEquals(0, messages.update(cfg, cfg.userid, null, "true", rome).get("status"));
		assertEquals(true, entries(messages.queryEntry(cfg, cfg.userid)).get(0).get("read"));

		String paris = String.valueOf(mine.get(0).get("seq"));
		// With the flag false the removal answers 4, and with true it answers 0. Once Rome is
		// removed by its seq, no message is left, so queryEntry no longer answers 0.
		assertEquals(4, messages.removeMessage(cfg, paris, "1", false, cfg.userid).get("status"));
		assertEquals(0, messages.removeMessage(cfg, paris, "1", true, cfg.userid).get("status"));
		assertEquals(0, messages.remove(cfg, rome).get("status"));
		assertFalse(messages.queryEntry(cfg, cfg.userid).get("status").equals(0));
	}
}
