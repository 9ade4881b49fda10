/*
 * Checks the rules that the relay helpers depend on: paging and sort order in a browse, refusal of
 * content whose checksum does not match, no second upload of content already stored, status codes
 * for missing entries and unknown tokens, and conversion to PDF with video progress. It reuses the
 * signIn, create, put, browse, download and sha512 helpers of RelayFilesTest. setUp signs in a new
 * account and keeps the id of its sync folder as home, where each test builds what it needs.
 */
package net.obmevia.aws.api.helper;

import static net.obmevia.aws.api.helper.RelayFilesTest.browse;
import static net.obmevia.aws.api.helper.RelayFilesTest.create;
import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.sha512;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileConvertFormatResponse;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.entity.InitBinaryUploadResponse;
import net.obmevia.aws.api.entity.VideoConvertProgressResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the relay jobs rest on: paging and sort of a browse, the upload checksum and
 * deduplication, missing entries and tokens; and the converted file and video progress.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayRulesTest {
	private ApiConfig cfg;
	private String home;

	@Before
	public void setUp() throws Exception {
		cfg = signIn("rules" + System.nanoTime() + "@example.com");
		home = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
	}

	/**
	 * Folder names come first, then file names, each in the order the server returned them, so a
	 * single list shows both the order and the folders-first rule.
	 */
	private static List<String> names(FolderBrowseResponse page) {
		List<String> names = new ArrayList<String>();
		page.getFolderList().forEach(f -> names.add(f.getDisplay()));
		page.getFileList().forEach(f -> names.add(f.getDisplay()));
		return names;
	}

	@Test
	public void browsePagesFoldersFirstInTheAskedOrder() throws Exception {
		String folder = create(cfg, home, "Paged");
		for (String name : new String[] { "b.txt", "a.txt", "c.txt" }) {
			put(cfg, folder, name, name.getBytes(StandardCharsets.UTF_8));
		}
		create(cfg, folder, "f1");
		create(cfg, folder, "f2");
		FolderBrowseResponse page = (FolderBrowseResponse) new FolderBrowseHelper(folder, 1, 1, true, 2, 2).process(cfg);
		assertEquals(2, page.getPageno());
		// The expected pages fit a listing of f2, f1, c.txt, b.txt, a.txt in pages of two: page 2
		// holds c.txt and b.txt, and the total count of 5 leaves a further page.
		assertEquals(5, page.getTotalcount());
		assertTrue(page.getHasnextpage());
		assertEquals(Arrays.asList("c.txt", "b.txt"), names(page));
		page = (FolderBrowseResponse) new FolderBrowseHelper(folder, 1, 0, true, 2, 3).process(cfg);
		// The second call's expected listing f1, f2, a.txt, b.txt, c.txt puts only c.txt on page
		// 3, and there is no next page.
		assertFalse(page.getHasnextpage());
		assertEquals(Arrays.asList("c.txt"), names(page));
		// Without paging every entry comes, folders first.
		assertEquals(Arrays.asList("f1", "f2", "a.txt", "b.txt", "c.txt"), names(browse(cfg, folder)));
	}

	@Test
	public void finishRefusesContentThatDoesNotMatchTheChecksumAndKnownContentIsNotSentAgain() throws Exception {
		byte[] data = "the real content".getBytes(StandardCharsets.UTF_8);
		InitBinaryUploadResponse init = (InitBinaryUploadResponse) new InitBinaryUploadHelper(cfg.getToken(),
				Long.parseLong(home), "x.txt", null, data.length, sha512("other content!!!".getBytes(StandardCharsets.UTF_8)),
				null, 0).process(cfg);
		new ResumeBinaryUploadHelper(cfg.getToken(), 1, "x.txt", data.length, init.getTransactionId(), 0, 0, 0,
				new ByteArrayInputStream(data)).process(cfg);
		// The init announced the checksum of other content, so finishing with the real bytes is
		// refused with 251 and no file is left in home.
		assertEquals(251, new FinishBinaryUploadHelper(cfg.getToken(), init.getTransactionId(), init.getLatestChecksum(), 0)
				.process(cfg).getStatus());
		assertTrue(browse(cfg, home).getFileList().isEmpty());

		String first = put(cfg, home, "x.txt", data);
		String other = create(cfg, home, "Other");
		InitBinaryUploadResponse dedup = (InitBinaryUploadResponse) new InitBinaryUploadHelper(cfg.getToken(),
				Long.parseLong(other), "copy.txt", null, data.length, sha512(data), null, 0).process(cfg);
		// The content is already stored under home, so no transaction id is given and the new file
		// exists at once with an id of its own, which download shows to hold the same content.
		assertNull(dedup.getTransactionId());
		FileInfo made = browse(cfg, other).getFileList().get(0);
		assertEquals(dedup.getFileId().toString(), made.getId());
		assertFalse(first.equals(made.getId()));
		assertEquals("the real content", new String(download(cfg, made.getId(), ""), StandardCharsets.UTF_8));
	}

	@Test
	public void missingEntriesAndUnknownTokens() throws Exception {
		assertEquals(219, new GetEntryInfoHelper(false, 987654321L).process(cfg).getStatus());
		assertEquals(219, new FolderCreateHelper("987654321", "x", null, false).process(cfg).getStatus());
		// The same unknown id gives 219 for entry info and folder create, but 214 for starting an
		// upload into it.
		assertEquals(214, new InitBinaryUploadHelper(cfg.getToken(), 987654321L, "x", null, 1, "00", null, 0).process(cfg)
				.getStatus());
		// A download of an unknown file ends in HTTP 404, which fetch turns into this text.
		assertEquals("HTTP 404", new String(download(cfg, "987654321", ""), StandardCharsets.UTF_8));
		cfg.setToken("no-such-token");
		// Once the token in cfg is unknown, even the sync-folder lookup is refused with 2.
		assertEquals(2, new GetMySyncFolderHelper().process(cfg).getStatus());
	}

	@Test
	public void convertedPdfAndVideoProgress() throws Exception {
		String doc = put(cfg, home, "memo.txt", "Meeting at noon".getBytes(StandardCharsets.UTF_8));
		FileConvertFormatResponse converted = (FileConvertFormatResponse) new FileConvertFormatHelper(false, true, true, null,
				doc, 1).process(cfg);
		assertEquals(0, converted.getStatus());
		String pdf = new String(download(cfg, converted.getFileId(), "&queryMode=pft&ve=" + converted.getVersion()),
				StandardCharsets.ISO_8859_1);
		// The text of the note must appear as a PDF literal string, in parentheses, after the
		// "%PDF-" header.
		assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("(Meeting at noon)"));

		VideoConvertProgressResponse progress = (VideoConvertProgressResponse) new GetVideoConvertProgressHelper(
				Long.parseLong(doc)).process(cfg);
		// The progress is asked for the text file's id, and the expected value is 100.
		assertEquals(100, progress.getProgress());
	}
}
