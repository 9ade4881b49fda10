package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Criteria;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FullTxtSearchEntryInfo;
import net.obmevia.aws.api.entity.FulltextQueryRequest.Kind;
import net.obmevia.aws.api.entity.FulltextQueryResponse;
import net.obmevia.aws.api.entity.FulltextSearchResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search-server and offline jobs over a tree made on the stand-in through the info relay.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ApiConfig cfg;
	private String sync, folder, notes, sheet;

	@Before
	public void setUp() throws Exception {
		cfg = RelayFilesTest.signIn("search" + System.nanoTime() + "@example.com");
		cfg.searchServer = cfg.getInfoRelay();
		sync = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
		folder = RelayFilesTest.create(cfg, sync, "Budget");
		sheet = put(folder, "budget-2024.xls", "\u0001\u0002");
		notes = put(sync, "notes.txt", "the Budget review is Monday\nlunch at noon");
		put(sync, "photo.jpg", "budget");
	}

	private String put(String parent, String name, String content) throws Exception {
		Thread.sleep(3);
		return RelayFilesTest.put(cfg, parent, name, content.getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> names(List<? extends EntryInfo> entries) {
		List<String> out = new ArrayList<>();
		for (EntryInfo e : entries) {
			out.add(e.getRawentryname());
		}
		return out;
	}

	private FulltextQueryResponse query(String keyword, int pagesize, int offset, Kind kind) throws Exception {
		FulltextQueryResponse found = (FulltextQueryResponse) new FulltextQueryHelper(keyword, null, pagesize, offset, kind,
				null).process(cfg);
		assertEquals(0, found.getStatus());
		return found;
	}

	/** Names and the content of text files match; name matches rank first; binary content is not read. */
	@Test
	public void fulltextQueryMatchesNamesAndTextContent() throws Exception {
		FulltextQueryResponse found = query("budget", 10, 0, Kind.ALL);
		assertEquals(Arrays.asList("Budget", "budget-2024.xls", "notes.txt"), names(found.getEntries()));
		assertEquals(EntryInfo.KIND.FOLDER, found.getEntries().get(0).getKind());
		assertEquals(folder, found.getEntries().get(1).getParent());
		assertEquals(Arrays.asList("Budget"), names(query("budget", 10, 0, Kind.FOLDER).getEntries()));
		assertEquals(Arrays.asList("notes.txt"), names(query("review monday", 10, 0, Kind.ALL).getEntries()));
	}

	/** Pages of one query do not overlap, cover every match once and all report the same total. */
	@Test
	public void pagesFollowOffsetAndPageSize() throws Exception {
		List<String> all = names(query(null, 10, 0, Kind.ALL).getEntries());
		assertEquals(5, all.size());
		List<String> paged = new ArrayList<>();
		for (int offset = 0; offset < 6; offset += 2) {
			FulltextQueryResponse page = query(null, 2, offset, Kind.ALL);
			assertEquals(5, page.getTotal());
			assertEquals(offset < 4 ? 2 : 1, page.getEntries().size());
			paged.addAll(names(page.getEntries()));
		}
		assertEquals(all, paged);
		assertEquals(0, query(null, 2, 6, Kind.ALL).getEntries().size());
	}

	/** Criteria: content must hold "review", the name must not hold "photo"; matches are marked. */
	@Test
	public void fulltextSearchMarksHighlights() throws Exception {
		ArrayList<Criteria> criteria = new ArrayList<>(Arrays.asList(new Criteria("content", "review", Criteria.Occur.MUST),
				new Criteria("rawentryname", "photo", Criteria.Occur.MUST_NOT)));
		FulltextSearchResponse found = (FulltextSearchResponse) new FulltextSearchHelper(10, 0, criteria, null, 1, "[", "]")
				.process(cfg);
		assertEquals(0, found.getStatus());
		assertEquals(1, found.getTotal());
		FullTxtSearchEntryInfo hit = found.fulTxtEntries.get(0);
		assertEquals(notes, hit.getId());
		assertEquals(Arrays.asList("the Budget [review] is Monday"), hit.getContent());
	}

	/** The SQL query matches within names, below the given folder only; the star query finds marked entries. */
	@Test
	public void sqlQueryBelowFolderAndStarQuery() throws Exception {
		FulltextQueryResponse below = (FulltextQueryResponse) new SqlQueryHelper("2024", null, 10, 0, Kind.ALL, null, folder)
				.process(cfg);
		assertEquals(Arrays.asList("budget-2024.xls"), names(below.getEntries()));
		FulltextQueryResponse elsewhere = (FulltextQueryResponse) new SqlQueryHelper("notes", null, 10, 0, Kind.ALL, null,
				folder).process(cfg);
		assertEquals(0, elsewhere.getTotal());

		assertEquals(0, new SetMarkHelper(sheet, false, "1").process(cfg).getStatus());
		FulltextQueryResponse starred = (FulltextQueryResponse) new StarQueryHelper(null, "1", 10, 0, Kind.FILE, null, null)
				.process(cfg);
		assertEquals(Arrays.asList("budget-2024.xls"), names(starred.getEntries()));
	}

	/** Entries in the recycle bin are not found. */
	@Test
	public void removedEntriesAreNotFound() throws Exception {
		assertEquals(0, new FileRemoveHelper(notes, false).process(cfg).getStatus());
		assertEquals(Arrays.asList("Budget", "budget-2024.xls"), names(query("budget", 10, 0, Kind.ALL).getEntries()));
	}

	/** Offline copy: a whole folder saved to a file, the latest changed files, and the SQL query. */
	@Test
	public void offlineBrowseLatestChangesAndSqlQuery() throws Exception {
		File saved = File.createTempFile("offline", ".xml");
		FolderBrowseResponse list = (FolderBrowseResponse) new OfflineFolderBrowseHelper(sync, 1, 0, false, 500, -1, 0,
				saved.getPath()).process(cfg);
		assertEquals(0, list.getStatus());
		assertEquals(1, list.getFolderList().size());
		assertEquals(2, list.getFileList().size());
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("<file>"));

		FolderBrowseResponse latest = (FolderBrowseResponse) new OfflineGetLatestChangeFilesHelper(2, sync, 1, null)
				.process(cfg);
		List<String> newest = new ArrayList<>();
		for (FileInfo f : latest.getFileList()) {
			newest.add(f.getDisplay());
		}
		assertEquals(Arrays.asList("photo.jpg", "notes.txt"), newest);

		ApiResponse offline = new OfflineSqlQueryHelper("NOTES", null, 10, 0, Kind.FILE, null, sync).process(cfg);
		assertEquals(Arrays.asList("notes.txt"), names(((FulltextQueryResponse) offline).getEntries()));
	}
}
