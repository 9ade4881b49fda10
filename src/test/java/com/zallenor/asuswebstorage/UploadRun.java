/*
 * Prepares the Robolectric device for upload tests and reads back what reached the server.
 * device() mounts storage, registers MediaStoreStandIn under the media authority and grants
 * storage and microphone permissions. cameraPhoto and write then go through the content resolver
 * into that provider, which keeps its rows in an in-memory SQLite table and the bytes as real
 * files in external storage. files and uploaded browse a server folder through RelayFilesTest and
 * sort the result by display name; uploaded polls until the count matches.
 */
package com.zallenor.asuswebstorage;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device for the upload jobs in tests: its media store (a stand-in, below), its storage and the
 * permissions the user grants; and what the stand-in cloud holds in a folder once the app uploaded.
 */
public final class UploadRun {
	private UploadRun() {
	}

	/** A device with mounted storage, an empty media store, and storage and microphone allowed. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must run before cameraPhoto or write, because their content addresses resolve through
		// this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
	}

	/** Writes the bytes at a content address, as the app that owns it (the camera, the gallery) would. */
	public static void write(Uri uri, byte[] data) throws Exception {
		// The provider's openFile serves this stream, so the bytes land in the file that the
		// entry's _data column names.
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
			out.write(data);
		}
	}

	/** A photo that the camera app took and keeps in DCIM/Camera: its media store address. */
	public static Uri cameraPhoto(String name, byte[] data) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		// The relative path becomes the folder under external storage where the provider creates
		// the file.
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
		// Insert returns the entry's address with its new id appended, and write then opens that
		// address.
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		write(uri, data);
		return uri;
	}

	/** The files of the folder on the stand-in, by name. */
	public static List<FileInfo> files(ApiConfig cfg, String folderId) throws Exception {
		List<FileInfo> files = RelayFilesTest.browse(cfg, folderId).getFileList();
		// A null list from browse becomes an empty one, so callers can always take its size.
		files = files == null ? new ArrayList<>() : files;
		// Sorting by name lets tests index results, for example after.txt at 0 before report.bin
		// at 1.
		files.sort((a, b) -> a.getDisplay().compareTo(b.getDisplay()));
		return files;
	}

	/** Waits until the folder on the stand-in holds so many files, and gives them by name. */
	public static List<FileInfo> uploaded(ApiConfig cfg, String folderId, int count) {
		// A lambda cannot assign a local, so each poll pushes its listing to the front of this
		// list, and the newest listing is read back after the wait.
		List<List<FileInfo>> found = new ArrayList<>();
		AppRun.waitFor(count + " file(s) uploaded into folder " + folderId, () -> {
			try {
				found.add(0, files(cfg, folderId));
			} catch (Exception e) {
				// Rethrown unchecked, because the poll lambda cannot throw checked exceptions.
				throw new AssertionError(e);
			}
			// The condition holds only on an exact count, so a folder with more files than
			// expected never satisfies it.
			return found.get(0).size() == count;
		});
		return found.get(0);
	}

	/**
	 * Stand-in of the device's media store (the "media" content provider) for tests: entries of
	 * images, video, audio and other files with _id, _display_name, _size, _data, mime_type and
	 * relative_path, numbered in one sequence; a new entry's file is made in external storage under
	 * its relative path, and its size is kept in step with the file, as the device's media scanner
	 * does.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so each provider instance starts empty.
			db = SQLiteDatabase.create(null);
			// One table holds every kind of entry: the media column tells images, video, audio and
			// file apart, and the autoincrement id numbers all of them in one sequence.
			db.execSQL("create table files (_id integer primary key autoincrement, media text, _display_name text,"
					+ " _size integer default 0, _data text, mime_type text, relative_path text)");
			return true;
		}

		/** images, video, audio or file, from content://media/external/images/media[/id] or .../file[/id]. */
		private static String media(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues row = new ContentValues(values);
			// Both relative_path and the display name are needed here, because java.io.File
			// rejects a null child name.
			File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
			dir.mkdirs();
			// _data records the file's full path; openFile and the size refresh in query both read
			// it.
			row.put("_data", new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
			row.put("media", media(uri));
			// db.insert returns the new row id, which is appended to the collection address: the
			// first entry inserted into .../images/media gets .../images/media/1.
			return ContentUris.withAppendedId(uri, db.insert("files", null, row));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query first sets each row's _size to the file's current length, so bytes
			// written after insert are counted; a file that does not exist reads as 0.
			try (Cursor all = db.query("files", new String[] { "_id", "_data" }, null, null, null, null, null)) {
				while (all.moveToNext()) {
					ContentValues size = new ContentValues();
					size.put("_size", new File(all.getString(1)).length());
					db.update("files", size, "_id=?", new String[] { all.getString(0) });
				}
			}
			List<String> args = new ArrayList<>();
			// Starting from the always-true 1 lets each filter be appended with " and ".
			String where = "1";
			// the files collection holds every entry
			if (!"file".equals(media(uri))) {
				where += " and media=?";
				args.add(media(uri));
			}
			// A numeric last segment addresses a single entry; collection addresses end in media
			// or file instead.
			if (uri.getLastPathSegment().matches("\\d+")) {
				where += " and _id=?";
				args.add(uri.getLastPathSegment());
			}
			if (selection != null) {
				where += " and (" + selection + ")";
				for (String arg : selectionArgs == null ? new String[0] : selectionArgs) {
					args.add(arg);
				}
			}
			return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Reuses query, so the same address rules and kind filter find the file; an address
			// with no matching row throws FileNotFoundException.
			try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
				if (!c.moveToFirst()) {
					throw new FileNotFoundException(uri.toString());
				}
				// The mode string, such as "w" or "r", is turned into ParcelFileDescriptor flags.
				return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
			}
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
