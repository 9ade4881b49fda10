/*
 * Points BaseHelper's failover at cfg's web relay list; an empty list means a single try.
 */
package net.obmevia.aws.api.helper;

import net.obmevia.aws.api.ApiConfig;

/**
 * Calls on the web relay, rotating through the config's web relays like BaseInfoHelper.
 */
public abstract class BaseWebHelper extends BaseHelper {

	public BaseWebHelper() {
	}

	@Override
	protected int relayCount(ApiConfig cfg) {
		return cfg.getAllWebRelay().length() == 0 ? 1 : cfg.getWebRelaysSize();
	}

	@Override
	protected void nextRelay(ApiConfig cfg) {
		cfg.nextWebRelay();
	}
}
