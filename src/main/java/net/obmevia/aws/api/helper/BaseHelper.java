/*
 * Runs one API call with relay failover: process calls the subclass's doApi and, when it throws an
 * IOException, calls nextRelay on cfg and tries again, up to relayCount tries. Subclasses override
 * relayCount and nextRelay to choose which relay list of cfg they move through.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.APIException;

import org.xml.sax.SAXException;

/**
 * One API call: a subclass builds the request and calls its *Api in doApi. process returns the
 * reply whatever its status, which callers test; a call that gives no reply becomes APIException
 * with status 999. Subclasses that talk to a relay list retry on the next relay when one cannot be
 * reached.
 */
public abstract class BaseHelper {

	public static final int FAIL_STATUS = 999;

	public BaseHelper() {
	}

	protected abstract ApiResponse doApi(ApiConfig cfg) throws MalformedURLException, ProtocolException,
			IOException, SAXException;

	/**
	 * cfg may be null for calls that need no account.
	 */
	public ApiResponse process(ApiConfig cfg) throws APIException {
		// A null cfg forces a single try, so relayCount and nextRelay are never called with null.
		// Example: three relays give tries = 3, and a count of 0 still gives 1.
		int tries = cfg == null ? 1 : Math.max(1, relayCount(cfg));
		for (int i = 1; ; i++) {
			try {
				return doApi(cfg);
			} catch (IOException e) {
				// MalformedURLException and ProtocolException are IOExceptions too, so they also
				// move to the next relay. Example with three relays: failures at i = 1 and 2 each
				// advance the relay; a failure at i = 3 throws.
				if (i >= tries) {
					throw new APIException(FAIL_STATUS, e.getMessage(), e);
				}
				nextRelay(cfg);
			} catch (Exception e) {
				throw new APIException(FAIL_STATUS, e.getMessage(), e);
			}
		}
	}

	/**
	 * Number of relays to try in turn; the base class calls one fixed host.
	 */
	protected int relayCount(ApiConfig cfg) {
		return 1;
	}

	protected void nextRelay(ApiConfig cfg) {
	}
}
