/*
 * Plain reply record; scrip can only be set, while id has both a setter and a getter for reading
 * the entry that was made.
 */
package net.obmevia.aws.api.entity;

/**
 * Reply of a call that changes one entry (create, copy, move, remove, mark, share-code
 * removal, password check, direct upload). id names the entry it made, where there is one.
 */
public class EntryOperationResponse extends ApiResponse {
	private String scrip;
	private String id;

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
