package com.zallenor.asuswebstorage.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UuidUtilTest {

	/**
	 * The device's shared files as MediaStore lists them (the host has no media provider): rows of
	 * id and name. The test gives the bytes of the first one.
	 */
	public static class SharedFiles extends ContentProvider {
		private final List<String> names = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.DISPLAY_NAME });
			for (int i = 0; i < names.size(); i++) {
				c.addRow(new Object[] { i + 1, names.get(i) });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			names.add(values.getAsString(MediaStore.Files.FileColumns.DISPLAY_NAME));
			return ContentUris.withAppendedId(uri, names.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void deviceIdKeptAcrossRuns() {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SharedFiles.class, MediaStore.AUTHORITY);
		Uri first = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shadowOf(app.getContentResolver()).registerOutputStream(first, bytes);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(first,
				() -> new ByteArrayInputStream(bytes.toByteArray()));

		String id = new UuidUtil(app).createOrGetUUID();
		assertTrue(id.matches("[0-9a-f-]{36}"));
		// the splash screen reads the id back from the preferences
		assertEquals(id, new EncryptUtility().decryptByAES(Build.BRAND, SharedPreferencesUtility.getDeviceId(app)));
		// a later run, even with the app's data cleared, finds it in Documents
		app.getSharedPreferences("aws", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals(id, new UuidUtil(app).createOrGetUUID());
	}
}
