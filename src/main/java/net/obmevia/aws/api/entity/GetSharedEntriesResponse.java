/*
 * entries starts empty and has no setter, so it is filled through the list that getEntries
 * returns.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's shared entries.
 */
public class GetSharedEntriesResponse extends ApiResponse {
	private List<EntryInfo> entries = new ArrayList<EntryInfo>();

	public List<EntryInfo> getEntries() {
		return entries;
	}
}
