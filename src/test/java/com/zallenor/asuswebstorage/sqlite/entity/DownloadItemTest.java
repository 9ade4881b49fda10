/*
 * Checks that a DownloadItem crosses the service's binder interface with every field intact. An
 * anonymous DownloadServiceInterface.Stub records what it receives. A separate plain Binder
 * forwards onTransact to the stub's transact, and asInterface on it gives a proxy, so each call is
 * written to a Parcel and read back out. One fully set item is sent inside a list and then alone,
 * and a default item is sent to show its defaults.
 */
package com.zallenor.asuswebstorage.sqlite.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallenor.asuswebstorage.DownloadServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadItemTest {

	@Test
	public void itemsCrossTheServiceBinderWhole() throws RemoteException {
		List<DownloadItem> received = new ArrayList<>();
		// Only the two add methods record anything; the other methods stay empty because the test
		// never calls them.
		DownloadServiceInterface.Stub service = new DownloadServiceInterface.Stub() {
			public void startOffline() {}
			public void clearNotification() {}
			public void resetService() {}
			public boolean addDownloadItemList(List<DownloadItem> list) { return received.addAll(list); }
			public boolean addDownloadItem(DownloadItem di) { return received.add(di); }
			public void startDownload() {}
			public void restartDownload() {}
			public void pauseDownload() {}
			public boolean logout() { return true; }
			public void notifyfileopen(String path) {}
		};
		// a binder of another process: the interface is not local, so every call is parcelled
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		};
		// The plain Binder has no local interface attached, so asInterface returns a proxy rather
		// than the stub itself.
		DownloadServiceInterface proxy = DownloadServiceInterface.Stub.asInterface(remote);

		DownloadItem a = new DownloadItem();
		a.userid = "u1";
		a.areaid = 2;
		a.fileid = 9001;
		a.filename = "report.pdf";
		a.savepath = "/sdcard/Download/";
		// This size is larger than an int can hold, so the check shows the field is carried as a
		// long and not cut short.
		a.size = 123456789012L;
		a.fileuploadtime = 1700000000000L;
		a.version = 3;
		a.status = DownloadItem.PRIVACY_RISK;
		// The list adds two received items and the single add a third, so index 2 is the copy of a
		// that crossed alone.
		assertTrue(proxy.addDownloadItemList(Arrays.asList(a, new DownloadItem())));
		assertTrue(proxy.addDownloadItem(a));

		assertEquals(3, received.size());
		DownloadItem got = received.get(2);
		assertEquals("u1", got.userid);
		assertEquals(2, got.areaid);
		assertEquals(9001, got.fileid);
		assertEquals("report.pdf", got.filename);
		assertEquals("/sdcard/Download/", got.savepath);
		assertEquals(123456789012L, got.size);
		assertEquals(1700000000000L, got.fileuploadtime);
		assertEquals(3, got.version);
		assertEquals(DownloadItem.PRIVACY_RISK, got.status);
		// The default item comes back with autoRename 1 and status -1, so default values survive
		// parcelling too.
		assertEquals(1, received.get(1).autoRename);
		assertEquals(-1, received.get(1).status);
	}
}
