/*
 * Adds a public, initially empty fulTxtEntries list, kept apart from the inherited entries list.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * Reply of a full-text search: the entries carry their highlight snippets.
 */
public class FulltextSearchResponse extends FulltextQueryResponse {
	public ArrayList<FullTxtSearchEntryInfo> fulTxtEntries = new ArrayList<FullTxtSearchEntryInfo>();
}
