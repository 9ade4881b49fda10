/*
 * Checks how BaseInfoHelper.process walks the info relays listed in ApiConfig, separated by "@@".
 * A connection failure moves on to the next relay, and a reply is returned as it is, whatever its
 * status. When every relay refuses, or a reply cannot be read, process throws APIException with
 * status 999. RelayHelper overrides doApi to fake each outcome by relay name and records the order
 * tried.
 */
package net.obmevia.aws.api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ChangePasswordResponse;
import net.obmevia.aws.api.exception.APIException;

import org.junit.Test;
import org.xml.sax.SAXException;

public class BaseHelperTest {

	/** Tries each info relay once; "down" relays refuse, "bad" ones send an unreadable reply. */
	static class RelayHelper extends BaseInfoHelper {
		/**
		 * Holds the relays in the order doApi saw them, for the tests to check.
		 */
		final List<String> tried = new ArrayList<String>();
		/**
		 * The same object is returned on every success, so assertSame can tell that the result
		 * came from doApi.
		 */
		final ApiResponse reply = new ChangePasswordResponse();

		@Override
		protected ApiResponse doApi(ApiConfig cfg) throws IOException, SAXException {
			String relay = cfg.getInfoRelay();
			tried.add(relay);
			if (relay.startsWith("down")) {
				throw new ConnectException(relay);
			}
			if (relay.startsWith("bad")) {
				throw new SAXException("not xml");
			}
			return reply;
		}
	}

	@Test
	public void unreachableRelayMovesToTheNextAndStatusPassesThrough() throws Exception {
		ApiConfig cfg = new ApiConfig();
		cfg.setInfoRelay("down1@@up@@down2");
		RelayHelper helper = new RelayHelper();
		// Status 2 must pass through unchanged and not become an exception.
		helper.reply.setStatus(2);

		assertSame(helper.reply, helper.process(cfg));
		assertEquals(Arrays.asList("down1", "up"), helper.tried);
		// The relay that answered is written back as the config's info relay, and down2, listed
		// after it, is never tried.
		assertEquals("up", cfg.getInfoRelay());
	}

	@Test
	public void failuresBecomeStatus999AfterEachRelayOnce() {
		ApiConfig cfg = new ApiConfig();
		cfg.setInfoRelay("down1@@down2");
		RelayHelper helper = new RelayHelper();
		try {
			helper.process(cfg);
			fail();
		} catch (APIException e) {
			assertEquals(999, e.status);
		}
		assertEquals(Arrays.asList("down1", "down2"), helper.tried);

		// An unreadable reply is not retried on another relay.
		cfg.setInfoRelay("bad@@up");
		// The same cfg is reused, so its index is set back to 0 for this run to begin at "bad".
		cfg.setInfoIndex(0);
		helper.tried.clear();
		try {
			helper.process(cfg);
			fail();
		} catch (APIException e) {
			assertEquals(999, e.status);
		}
		// A SAXException ends the call at once, so "up" is never tried.
		assertEquals(Arrays.asList("bad"), helper.tried);
	}
}
