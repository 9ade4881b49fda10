/*
 * Gives BaseHelper's failover the info relay list of cfg: relayCount sizes the tries and nextRelay
 * moves cfg to the next info relay.
 */
package net.obmevia.aws.api.helper;

import net.obmevia.aws.api.ApiConfig;

/**
 * Calls on the info relay: when a relay cannot be reached, the next one of the config's list is
 * tried, each at most once.
 */
public abstract class BaseInfoHelper extends BaseHelper {

	public BaseInfoHelper() {
	}

	@Override
	protected int relayCount(ApiConfig cfg) {
		// The list exists only once setInfoRelay has been called.
		return cfg.getAllInfoRelay().length() == 0 ? 1 : cfg.getInfoRelaysSize();
	}

	@Override
	protected void nextRelay(ApiConfig cfg) {
		cfg.nextInfoRelay();
	}
}
