package net.obmevia.aws.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's shared entries; nextEntryBound starts the next page, empty on the last.
 */
public class GetSharedEntriesResponse extends ApiResponse {
	private String nextEntryBound;
	private List<EntryInfo> entries = new ArrayList<EntryInfo>();

	public String getNextEntryBound() {
		return nextEntryBound;
	}

	public void setNextEntryBound(String nextEntryBound) {
		this.nextEntryBound = nextEntryBound;
	}

	public List<EntryInfo> getEntries() {
		return entries;
	}
}
