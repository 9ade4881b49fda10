/*
 * Gives the app's storage locations as Files or paths, clears the cache folder recursively, and
 * copies one file stream into another through channels.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Where the app keeps its files: the cache (downloaded previews, recordings and notes waiting for
 * upload), the internal files folder and the database.
 */
public class StorageUtility {

	/**
	 * The cache root that the settings page measures and clears.
	 */
	public static File getCacheFile(Context ctx) {
		// Does not create the folder; getCacheDir does that.
		return ctx.getCacheDir();
	}

	/**
	 * The cache root, created when missing, for files made before upload.
	 */
	public static File getCacheDir(Context ctx) {
		File dir = getCacheFile(ctx);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes everything inside the cache root; the root itself stays.
	 */
	public static void deleteCache(Context ctx) {
		// listFiles gives null when the root is missing or not a folder, and then nothing is
		// deleted.
		File[] children = getCacheFile(ctx).listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
	}

	/**
	 * Depth-first, because File.delete fails on a folder that still holds anything; failed deletes
	 * are not reported.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static String getDataBasePath(Context ctx, String name) {
		// Only builds the path; the database file need not exist.
		return ctx.getDatabasePath(name).getPath();
	}

	public static File getInternalFilesFile(Context ctx, String name) {
		return new File(ctx.getFilesDir(), name);
	}

	public static boolean sdcardMounted() {
		// False for read-only media, which report MEDIA_MOUNTED_READ_ONLY instead.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copies all of in to out. The streams stay open; false when the copy fails.
	 */
	public static boolean writeDataUsedFileChannel(FileOutputStream out, FileInputStream in) {
		try {
			FileChannel source = in.getChannel();
			FileChannel target = out.getChannel();
			// The size is read once, and transferTo copies from source position 0 onward, whatever
			// the stream's position.
			long size = source.size();
			long done = 0;
			while (done < size) {
				// transferTo may move fewer bytes than asked, so the loop repeats until all size
				// bytes are written.
				done += source.transferTo(done, size - done, target);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
