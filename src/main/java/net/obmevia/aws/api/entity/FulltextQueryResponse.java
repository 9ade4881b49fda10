/*
 * entries starts empty, and getEntries returns that same list, the only way to add to it; total is
 * set separately and can exceed entries.size().
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * Reply of the search server: one page of matching entries and the number of matches in all.
 */
public class FulltextQueryResponse extends ApiResponse {
	private ArrayList<EntryInfo> entries = new ArrayList<EntryInfo>();
	private int total;

	public ArrayList<EntryInfo> getEntries() {
		return entries;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
