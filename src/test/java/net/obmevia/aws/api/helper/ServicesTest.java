/*
 * Each test signs in a new account and points the mail relay, job relay, DPM server and service
 * gateway at the info relay address, so every helper reaches one server. Effects are checked
 * either in the helper's reply or directly in the StandIn cloud's stored data: cloud.shared for
 * data kept across accounts and cloud.find(userid).data for one account's data. The DPM test seeds
 * its records straight into that data before calling the helpers.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OmniUtilsApi;
import net.obmevia.aws.api.entity.DPMDetailsResponse;
import net.obmevia.aws.api.entity.DPMHistoryRequest;
import net.obmevia.aws.api.entity.DPMHistoryResponse;
import net.obmevia.aws.api.entity.GetDocumentLinkResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.entity.GetnetaddrinfoRequest;
import net.obmevia.aws.api.entity.MailRelayVersionResponse;
import net.obmevia.aws.api.entity.WopiVersionResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/**
 * Mail and job relays, DPM, OmniUtils and the office links, through their helpers on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private ApiConfig cfg;
	private Cloud cloud;

	@Before
	public void setUp() throws Exception {
		cfg = RelayFilesTest.signIn("services" + System.nanoTime() + "@example.com");
		// The mail relay is set through a setter, while jobRelay and dpmServer are plain fields;
		// all three get the same address.
		cfg.setMailRelay(cfg.getInfoRelay());
		cfg.jobRelay = cfg.dpmServer = cfg.getInfoRelay();
		// The gateway is the same address with "/sg/" appended.
		cfg.ServiceGateway = cfg.getInfoRelay() + "/sg/";
		cloud = StandIn.get().cloud;
	}

	/** A share mail reaches the receiver's mailbox of the stand-in with the link; no receiver answers 5. */
	@Test
	public void shareMailStatusAndVersion() throws Exception {
		// A unique receiver gives a new mailbox, so lastMail returns this test's mail.
		String bob = "bob" + System.nanoTime() + "@example.com";
		assertEquals(0, new SendShareEmailHelper(SendShareEmailHelper.ID_FILE_SHARE, "Rome.jpg", "https://x/navigate/s/ab1",
				new ArrayList<>(Arrays.asList(cfg.userid)), new ArrayList<>(Arrays.asList(bob))).process(cfg).getStatus());
		String mail = StandIn.lastMail(bob);
		assertTrue(mail, mail.contains("Rome.jpg") && mail.contains("https://x/navigate/s/ab1") && mail.contains(cfg.userid));
		// A null sender list and an empty receiver list give status 5.
		assertEquals(5, new SendShareEmailHelper(SendShareEmailHelper.ID_FILE_SHARE, "Rome.jpg", "https://x/", null,
				new ArrayList<String>()).process(cfg).getStatus());

		assertEquals(0, new MailRelayStatusHelper(SendShareEmailHelper.ID_FILE_SHARE).process(cfg).getStatus());
		assertEquals("1.0", ((MailRelayVersionResponse) new MailRelayVersionHelper().process(cfg)).getVersion());
	}

	@Test
	public void submittedJobsAreQueued() throws Exception {
		// A unique queue name means the queue holds only this test's job.
		String queue = "thumbnail" + System.nanoTime();
		assertEquals(0, new SubmitJobHelper(queue, "{\"fileId\":7}").process(cfg).getStatus());
		// The map under "jobrelay" maps each queue name to its submitted payloads, in order.
		Map<String, List<String>> queues = cloud.shared("jobrelay", LinkedHashMap::new);
		assertEquals(Arrays.asList("{\"fileId\":7}"), queues.get(queue));
	}

	/** The history keeps the account's applications of the asked state, newest first; details name the users. */
	@Test
	public void dpmHistoryAndDetails() throws Exception {
		// Seeds three records: a1 pending at 1000, a2 approved at 2000 and a3 pending at 3000.
		List<JSONObject> dpm = cloud.find(cfg.userid).data("dpm", ArrayList::new);
		for (String[] d : new String[][] { { "a1", "pending", "1000" }, { "a2", "approved", "2000" }, { "a3", "pending", "3000" } }) {
			dpm.add(new JSONObject().put("id", d[0]).put("type", "share").put("state", d[1]).put("entryName", "Rome")
					.put("createdDttmMillis", Long.parseLong(d[2])).put("applicant", cfg.userid)
					.put("users", new JSONArray().put(new JSONObject().put("userId", "bob@example.com"))));
		}
		DPMHistoryRequest request = new DPMHistoryRequest();
		request.token = cfg.getToken();
		request.state = "pending";
		// The pending filter keeps a1 and a3, and newest first puts a3 (3000) ahead of a1.
		DPMHistoryResponse history = (DPMHistoryResponse) new DPMHistoryListHelper(request).process(cfg);
		assertEquals(0, history.getStatus());
		assertEquals(2, history.histories.size());
		assertEquals("a3", history.histories.get(0).id);

		DPMDetailsResponse details = (DPMDetailsResponse) new DPMDetailsHelper("a2").process(cfg);
		assertEquals("approved", details.state);
		assertEquals(cfg.userid, details.applicant.userId);
		assertEquals("bob@example.com", details.users.get(0).userId);
		// An id with no record gives status 4.
		assertEquals(4, new DPMDetailsHelper("a9").process(cfg).getStatus());
	}

	/** The access log keeps the entry with the user and command; the address info is the caller's. */
	@Test
	public void accessLogAndAddressInfo() throws Exception {
		// The log row uses the keys u, cmd, s, p_msg and id. The user and id are filled in by the
		// helper, and id comes out as "Android" without being passed in.
		assertEquals(0, new SetAccessLogHelper("login", "0", "fine").process(cfg).getStatus());
		List<Map<String, String>> log = cloud.shared("accesslog", ArrayList::new);
		Map<String, String> last = log.get(log.size() - 1);
		assertEquals(Arrays.asList(cfg.userid, "login", "0", "fine", "Android"),
				Arrays.asList(last.get("u"), last.get("cmd"), last.get("s"), last.get("p_msg"), last.get("id")));
		// The API is called directly with the relay address; the test calls from the local host,
		// so the reported IP is 127.0.0.1.
		assertEquals("127.0.0.1", new OmniUtilsApi(cfg.getInfoRelay(), false).getNetAddrInfo(new GetnetaddrinfoRequest())
				.getAddressinfo().getIp());
	}

	/** A link opens only a file of the caller's tree. */
	@Test
	public void officeLinkAndVersion() throws Exception {
		String sync = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
		String doc = RelayFilesTest.put(cfg, sync, "plan.docx", "plan".getBytes(StandardCharsets.UTF_8));
		GetDocumentLinkResponse link = (GetDocumentLinkResponse) new GetDocumentLinkHelper(doc, GetDocumentLinkHelper.TYPE_EDIT)
				.process(cfg);
		assertEquals(0, link.getStatus());
		// An edit link carries the file id in the /wopi/files/ path and action=edit in its query.
		assertTrue(link.getUrl(), link.getUrl().contains("/wopi/files/" + doc + "?") && link.getUrl().contains("action=edit"));
		// An id not in the caller's tree gives status 4.
		assertEquals(4, new GetDocumentLinkHelper("999999", GetDocumentLinkHelper.TYPE_VIEW).process(cfg).getStatus());
		assertEquals("1.0", ((WopiVersionResponse) new WopiVersionHelper().process(cfg)).getVersion());
	}
}
