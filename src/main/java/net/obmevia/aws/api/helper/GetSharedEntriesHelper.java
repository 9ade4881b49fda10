/*
 * Pages through the entries the user has shared, of one kind, via the info relay. Paging and sort
 * settings are fixed at construction and combined with the user id and token when doApi runs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.GetSharedEntriesRequest;

import org.xml.sax.SAXException;

public class GetSharedEntriesHelper extends BaseInfoHelper {
	/**
	 * These fields are package-private, so other classes in this package can change them between
	 * calls.
	 */
	EntryInfo.KIND kind;
	int pagesize;
	int sortby;
	int sortdirection;
	String firstentrybound;
	
	public GetSharedEntriesHelper(EntryInfo.KIND kind, int pagesize, int sortby, int sortdirection, String firstentrybound) {
		this.kind = kind;
		this.pagesize = pagesize;
		this.sortby = sortby;
		this.sortdirection = sortdirection;
		this.firstentrybound = firstentrybound;
	}
	
	protected ApiResponse doApi(ApiConfig config) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// The values pass through unchecked, so a null bound or a zero page size reaches the
		// request exactly as given.
		GetSharedEntriesRequest request = new GetSharedEntriesRequest(config.userid, config.getToken(), kind, pagesize, sortby, sortdirection, firstentrybound);
		
		return new InfoRelayApi(config.getInfoRelay(),
				"https://approxy.asuswebstorage.com/api/",
				config.isPrivate).getSharedEntries(request);
	}
}
