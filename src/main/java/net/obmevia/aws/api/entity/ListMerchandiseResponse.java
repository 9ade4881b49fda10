/*
 * Holds the Merchandise items of a reply in one list that the parser appends to and callers read.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * The merchandise items of a listmerchandise reply, in reply order.
 */
public class ListMerchandiseResponse extends ApiResponse {
	private ArrayList<Merchandise> merchandise = new ArrayList<Merchandise>();

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Merchandise> getMerchandise() {
		return merchandise;
	}
}
