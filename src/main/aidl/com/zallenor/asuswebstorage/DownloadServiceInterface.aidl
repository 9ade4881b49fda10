package com.zallenor.asuswebstorage;

import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;

/**
 * The binder of DownloadService: queue items, start, pause or restart the downloads, and log out.
 */
interface DownloadServiceInterface {
	void startOffline();
	void clearNotification();
	void resetService();
	boolean addDownloadItemList(in List<DownloadItem> diList);
	boolean addDownloadItem(in DownloadItem di);
	void startDownload();
	void restartDownload();
	void pauseDownload();
	boolean logout();
	void notifyfileopen(String filepath);
}
