/*
 * Holds the entries of a list reply in one live list that the reply parser appends to and callers
 * read.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * Shared entries of a list reply, in the order the relay sent them. The other list replies have the
 * same form.
 */
public class ListAclsResponse extends ApiResponse {
	private ArrayList<Entry> entryList = new ArrayList<Entry>();

	public ArrayList<Entry> getEntryList() {
		return entryList;
	}
}
