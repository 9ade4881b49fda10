/*
 * Runs the file and folder helpers of the info and web relays against the StandIn server, on a
 * tree each test builds under the account's sync folder. signIn makes an account, asks the gateway
 * for a token over raw HTTPS, and returns an ApiConfig whose info and web relays both point at the
 * same host. fetch, download, sha512, create, put and browse are shared helpers that
 * RelayRulesTest imports too. Each test builds folders and files, then checks them through browse
 * and download: resumable upload, versions and history, copy and move, the recycle bin and
 * restore.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FinishBinaryUploadResponse;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.entity.FolderRestoreResponse;
import net.obmevia.aws.api.entity.GetChangeSeqResponse;
import net.obmevia.aws.api.entity.GetEntryInfoResponse;
import net.obmevia.aws.api.entity.GetFileHistoryResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.entity.InitBinaryUploadResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.StandIn;

/**
 * File and folder jobs of the info and web relays, through the helpers, on a tree each test makes
 * on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayFilesTest {
	private ApiConfig cfg;
	/**
	 * The account's sync folder, read again in setUp for every test; its id is the root of each
	 * tree and its recycle bin id is where removed entries appear.
	 */
	private GetMySyncFolderResponse sync;

	/** A new account on the stand-in, signed in through the gateway; relays are the stand-in. */
	public static ApiConfig signIn(String userid) throws Exception {
		StandIn.addAccount(userid, "secret");
		String host = "127.0.0.1:" + StandIn.start();
		// The XML carries the plain password and time 0; the token is then taken from the reply
		// with a regex, and if it is missing the assertion message shows the whole reply.
		String reply = new String(fetch("https://" + host + "/member/requesttoken/",
				"<aaa><userid>" + userid + "</userid><password>secret</password><time>0</time></aaa>"), StandardCharsets.UTF_8);
		Matcher token = Pattern.compile("<token>([^<]+)</token>").matcher(reply);
		assertTrue(reply, token.find());
		ApiConfig cfg = new ApiConfig();
		cfg.userid = userid;
		cfg.setToken(token.group(1));
		// Both relays go to the host that gave the token, so every relay helper in these tests
		// talks to the same server.
		cfg.setInfoRelay(host);
		cfg.setWebRelay(host);
		// The cookie fields are static and so are shared by all later helper calls; download sends
		// dis=sid1, which is the same value as this sid.
		ApiCookies.sid = "sid1";
		ApiCookies.progKey = "key1";
		return cfg;
	}

	/** GET (body null) or POST, and the reply's bytes; an HTTP error becomes "HTTP code". */
	static byte[] fetch(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// A non-200 reply comes back as text such as "HTTP 404" and not as an exception, so tests
		// can compare it like any other body.
		if (conn.getResponseCode() != 200) {
			return ("HTTP " + conn.getResponseCode()).getBytes(StandardCharsets.UTF_8);
		}
		try (InputStream in = conn.getInputStream()) {
			// readAllBytes needs Java 9 or later.
			return in.readAllBytes();
		}
	}

	public static byte[] download(ApiConfig cfg, String fileId, String more) throws Exception {
		// The token goes in the path; more adds query parameters, for example "&ve=1" to fetch
		// version 1 in place of the head version.
		return fetch("https://" + cfg.getWebRelay() + "/webrelay/directdownload/" + cfg.getToken() + "/?dis=sid1&fi=" + fileId
				+ "&pv=0" + more, null);
	}

	static String sha512(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-512").digest(data)) {
			// Each of the 64 digest bytes becomes two lower-case hex digits, for 128 characters in
			// all; %02x keeps the leading zero, and a byte of -1 comes out as "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String mySyncFolder(ApiConfig cfg) throws Exception {
		return ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
	}

	public static String create(ApiConfig cfg, String parent, String name) throws Exception {
		EntryOperationResponse made = (EntryOperationResponse) new FolderCreateHelper(parent, name, null, false).process(cfg);
		assertEquals(0, made.getStatus());
		return made.getId();
	}

	/** Uploads in one direct request; the same name again makes a new version. */
	public static String put(ApiConfig cfg, String folder, String name, byte[] data) throws Exception {
		// The temp file is not deleted here.
		File file = File.createTempFile("upload", ".bin");
		Files.write(file.toPath(), data);
		// A second put with the same name in the same folder returns the same id and makes a new
		// version, as versionsHistoryCopyMoveMarkAndChangeSequence relies on.
		EntryOperationResponse made = (EntryOperationResponse) new DirectUploadHelper("1", name, file.getPath(), null, folder,
				"0", "0").process(cfg);
		assertEquals(0, made.getStatus());
		return made.getId();
	}

	public static FolderBrowseResponse browse(ApiConfig cfg, String folder) throws Exception {
		// Fails the test unless the status is 0, so callers can use the lists directly.
		FolderBrowseResponse list = (FolderBrowseResponse) new FolderBrowseHelper(folder, 1, 0, false, 0, -1).process(cfg);
		assertEquals(0, list.getStatus());
		return list;
	}

	@Before
	public void setUp() throws Exception {
		cfg = signIn("files" + System.nanoTime() + "@example.com");
		sync = (GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg);
	}

	@Test
	public void uploadInTwoPartsBrowseDownloadRemoveAndRestore() throws Exception {
		String folder = create(cfg, sync.getId(), "Reports ü");
		// Seeded Random gives the same 300,000 bytes on every run, so a failure can be reproduced.
		byte[] data = new byte[300_000];
		new Random(1).nextBytes(data);
		String sha = sha512(data);
		InitBinaryUploadResponse init = (InitBinaryUploadResponse) new InitBinaryUploadHelper(cfg.getToken(),
				Long.parseLong(folder), "résumé.bin", null, data.length, sha, null, 0).process(cfg);
		// A new transaction starts at offset 0.
		assertEquals(0, init.getOffSet());
		// The first part stops halfway, as when the connection broke there.
		new ResumeBinaryUploadHelper(cfg.getToken(), 7, "résumé.bin", data.length / 2, init.getTransactionId(), 0, 0, 0,
				new ByteArrayInputStream(data)).process(cfg);
		// Sending the earlier transaction id back resumes that transaction, and the server reports
		// 150,000 bytes already received as the new offset.
		InitBinaryUploadResponse again = (InitBinaryUploadResponse) new InitBinaryUploadHelper(cfg.getToken(),
				Long.parseLong(folder), "résumé.bin", null, data.length, sha, init.getTransactionId(), 0).process(cfg);
		assertEquals(init.getTransactionId(), again.getTransactionId());
		assertEquals(data.length / 2, again.getOffSet());
		List<Integer> progress = new ArrayList<Integer>();
		// The stream is given from its start together with the offset of 150,000, and the whole
		// length is 300,000.
		ResumeBinaryUploadHelper rest = new ResumeBinaryUploadHelper(cfg.getToken(), 7, "résumé.bin", data.length,
				again.getTransactionId(), again.getOffSet(), 0, 0, new ByteArrayInputStream(data));
		rest.setUploadTaskListener((upid, file, percent) -> progress.add(percent));
		assertEquals(0, rest.process(cfg).getStatus());
		// Progress is counted over the whole file, so the first report after resuming halfway is
		// already at least 50, and the last report is 100.
		assertTrue(progress.get(0) >= 50);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		FinishBinaryUploadResponse done = (FinishBinaryUploadResponse) new FinishBinaryUploadHelper(cfg.getToken(),
				again.getTransactionId(), again.getLatestChecksum(), 0).process(cfg);
		assertEquals(0, done.getStatus());

		FolderBrowseResponse list = browse(cfg, folder);
		assertEquals("Reports ü", list.getSelfFolder().getDisplay());
		FileInfo file = list.getFileList().get(0);
		assertEquals("résumé.bin", file.getDisplay());
		assertEquals(done.getFileId().toString(), file.getId());
		assertEquals(data.length, file.getSize());
		// The downloaded bytes must equal the uploaded ones, which proves that the two parts were
		// joined at the right offset.
		assertArrayEquals(data, download(cfg, file.getId(), ""));

		assertEquals(0, new FileRemoveHelper(file.getId(), false).process(cfg).getStatus());
		assertTrue(browse(cfg, folder).getFileList().isEmpty());
		// A removed file shows up in the sync folder's recycle bin under the same id, and restore
		// puts it back in its old folder.
		assertEquals(file.getId(), browse(cfg, sync.getRecycleBinId()).getFileList().get(0).getId());
		assertEquals(0, new FileRestoreHelper(new ArrayList<String>(Arrays.asList(file.getId()))).process(cfg).getStatus());
		assertEquals("résumé.bin", browse(cfg, folder).getFileList().get(0).getDisplay());
	}

	@Test
	public void versionsHistoryCopyMoveMarkAndChangeSequence() throws Exception {
		String a = create(cfg, sync.getId(), "A"), b = create(cfg, sync.getId(), "B");
		String file = put(cfg, a, "plan.txt", "v1".getBytes(StandardCharsets.UTF_8));
		// The change sequence is read before the second version so that the test can show the new
		// version changes it.
		String seq = ((GetChangeSeqResponse) new FolderGetChangeSeqHelper(a, 0).process(cfg)).getChangeSeq();
		assertEquals(file, put(cfg, a, "plan.txt", "version two".getBytes(StandardCharsets.UTF_8)));
		assertNotEquals(seq, ((GetChangeSeqResponse) new FolderGetChangeSeqHelper(a, 0).process(cfg)).getChangeSeq());

		GetEntryInfoResponse info = (GetEntryInfoResponse) new GetEntryInfoHelper(false, Long.parseLong(file)).process(cfg);
		assertEquals("plan.txt", info.getDisplay());
		// The head is version 2, the 11 bytes of "version two"; the history lists only the older
		// version 1 with its 2 bytes "v1", which can still be downloaded with &ve=1.
		assertEquals(2, info.getHeadVersion());
		assertEquals(11, info.getFileSize());
		assertEquals(a, info.getParent());
		GetFileHistoryResponse history = (GetFileHistoryResponse) new GetFileHistoryHelper(file).process(cfg);
		assertEquals(cfg.userid, history.getOwner());
		assertEquals(1, history.getFilehistory().size());
		assertEquals(1, history.getFilehistory().get(0).getVersion());
		assertEquals(2, history.getFilehistory().get(0).getSize());
		assertEquals("v1", new String(download(cfg, file, "&ve=1"), StandardCharsets.UTF_8));

		EntryOperationResponse copy = (EntryOperationResponse) new FileCopyHelper(new ArrayList<String>(Arrays.asList(file)), b,
				false, null, null).process(cfg);
		assertEquals("version two", new String(download(cfg, copy.getId(), ""), StandardCharsets.UTF_8));
		// Moving the file into b is refused with 211 while the copy of the same name is there;
		// after the copy is removed, the same move returns 0.
		assertEquals(211, new FileMoveHelper(file, b, false).process(cfg).getStatus());
		assertEquals(0, new FileRemoveHelper(copy.getId(), false).process(cfg).getStatus());
		assertEquals(0, new FileMoveHelper(file, b, false).process(cfg).getStatus());

		assertEquals(0, new SetMarkHelper(file, false, "1").process(cfg).getStatus());
		FileInfo moved = browse(cfg, b).getFileList().get(0);
		assertEquals(file, moved.getId());
		// The mark set by SetMarkHelper stays with the file after the move and shows in its folder
		// listing.
		assertEquals("1", moved.getMarkid());
		assertTrue(browse(cfg, a).getFileList().isEmpty());
	}

	@Test
	public void folderCopyMoveRemoveAndRestoreWhenTheOldPlaceIsGone() throws Exception {
		String trips = create(cfg, sync.getId(), "Trips"), rome = create(cfg, trips, "Rome");
		put(cfg, rome, "day1.txt", "sun".getBytes(StandardCharsets.UTF_8));
		String archive = create(cfg, sync.getId(), "Archive");
		EntryOperationResponse copy = (EntryOperationResponse) new FolderCopyHelper(new ArrayList<String>(Arrays.asList(trips)),
				archive, false, null, null).process(cfg);
		// The id the copy returns is the new Trips folder inside Archive, and browsing it shows
		// the copied Rome with day1.txt inside.
		FolderInfo copiedRome = browse(cfg, copy.getId()).getFolderList().get(0);
		assertEquals("Rome", copiedRome.getDisplay());
		assertEquals(3, copiedRome.getTreeSize());
		assertEquals("day1.txt", browse(cfg, copiedRome.getId()).getFileList().get(0).getDisplay());

		assertEquals(0, new FolderMoveHelper(rome, archive, false).process(cfg).getStatus());
		List<FolderInfo> inArchive = browse(cfg, archive).getFolderList();
		// Archive now holds both the moved Rome and the copied Trips, listed in order of name.
		assertEquals(Arrays.asList("Rome", "Trips"), Arrays.asList(inArchive.get(0).getDisplay(), inArchive.get(1).getDisplay()));

		assertEquals(0, new FolderRemoveHelper(rome, false).process(cfg).getStatus());
		// Rome goes to the bin first, then Archive, its parent, so Rome's old place is gone when
		// it is restored.
		assertEquals(0, new FolderRemoveHelper(archive, false).process(cfg).getStatus());
		FolderRestoreResponse restored = (FolderRestoreResponse) new FolderRestoreHelper(
				new ArrayList<String>(Arrays.asList(rome))).process(cfg);
		assertEquals(Arrays.asList(rome), restored.getRecoverFailIds());
		// Rome still comes back, but under the sync folder: its id is reported in
		// getRecoverFailIds and getParent names the sync folder.
		assertEquals(sync.getId(), restored.getParent());
		List<FolderInfo> top = browse(cfg, sync.getId()).getFolderList();
		assertEquals(Arrays.asList("Rome", "Trips"), Arrays.asList(top.get(0).getDisplay(), top.get(1).getDisplay()));
	}
}
