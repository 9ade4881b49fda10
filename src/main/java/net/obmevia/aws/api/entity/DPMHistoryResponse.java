/*
 * Wraps one page of DPMDetailsResponse records with its position; histories starts empty, not
 * null.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

/**
 * One page of DPM applications, newest first.
 */
public class DPMHistoryResponse extends ApiResponse {
	public int page;
	public int totalPages;
	public ArrayList<DPMDetailsResponse> histories = new ArrayList<DPMDetailsResponse>();
}
