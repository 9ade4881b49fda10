/*
 * Immutable pair that WidgetListHelper reads back: the id of the folder a widget browses and the
 * name shown for it.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

/**
 * The folder that a home-screen folder widget opens.
 */
public class Widget {
	private final String browseId;
	private final String browseDisplay;

	public Widget(String browseId, String browseDisplay) {
		this.browseId = browseId;
		this.browseDisplay = browseDisplay;
	}

	public String getBrowseId() {
		return browseId;
	}

	public String getBrowseDisplay() {
		return browseDisplay;
	}
}
