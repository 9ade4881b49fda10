/*
 * All filters are strings, so numbers such as the times and the page go as text, and an unset one
 * stays null.
 */
package net.obmevia.aws.api.entity;

/**
 * Filters of the DPM history: each one left null or empty is not sent. Times are epoch
 * milliseconds, page counts from 1.
 */
public class DPMHistoryRequest {
	public String token;
	public String type;
	public String startDttmMillis;
	public String endDttmMillis;
	public String page;
	public String state;
}
