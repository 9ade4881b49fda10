package com.zallenor.asuswebstorage.model;

/**
 * A file kept on the device for offline use.
 */
public class OfflineItemModel {
	/**
	 * The local folder of the file, ending in a separator; the file is path + its display name.
	 */
	public String path;
}
