/*
 * Starts captures and reports where they went and how big they are. requestCamera and requestVideo
 * go through startCapture, which picks the output target and stores it in the static mediaPathUri
 * before launching the camera. The caller reads getMediaPathUri when the result for request code 0
 * or 1 comes back, and a later capture overwrites it. getMediaNameByUri and getMediaSizeByUri
 * accept either a content Uri or the bare path kept before Android Q.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Starts a quick capture: the device's camera or video recorder, or the app's own audio or note
 * page, with the capture type (0 photo, 1 video, 2 audio, 3 note) as request code. It makes the
 * MediaStore entries the captures are written to, and reads the name and size of a capture.
 */
public class MediaUtility {
	/**
	 * Log tag for the AccessLogUtility messages below.
	 */
	private static final String TAG = MediaUtility.class.getSimpleName();
	/**
	 * Authority handed to FileProvider.getUriForFile before Android Q; it must name the app's
	 * declared provider, and that provider's paths must cover DCIM/Camera.
	 */
	private static final String FILE_PROVIDER = "com.asuscloud.webstoragegov.fileProvider";

	/**
	 * Where the camera was asked to write the last photo or video: a MediaStore Uri from Android
	 * Q on, a file path before.
	 */
	private static Uri mediaPathUri;

	/**
	 * Null until the first startCapture; from Android Q also null when the MediaStore insert
	 * returned null.
	 */
	public static Uri getMediaPathUri() {
		return mediaPathUri;
	}

	public static void requestCamera(Activity activity, String fileName) {
		// Type 0 is both the MediaStore entry kind and the request code the result comes back
		// with.
		startCapture(activity, MediaStore.ACTION_IMAGE_CAPTURE, 0, fileName);
	}

	public static void requestVideo(Activity activity, String fileName) {
		// Type 1 selects a video entry and is the request code.
		startCapture(activity, MediaStore.ACTION_VIDEO_CAPTURE, 1, fileName);
	}

	public static void requestAudioPage(Activity activity, Class<? extends Activity> page) {
		activity.startActivityForResult(new Intent(activity, page), 2);
	}

	public static void requestNotePage(Activity activity, Class<? extends Activity> page) {
		activity.startActivityForResult(new Intent(activity, page), 3);
	}

	/**
	 * The camera writes to EXTRA_OUTPUT: from Android Q a new MediaStore entry, before Q a file in
	 * the public DCIM/Camera folder, handed over through the app's FileProvider.
	 */
	private static void startCapture(Activity activity, String action, int type, String fileName) {
		Uri output;
		// From Android Q the entry is inserted before the camera runs, so it exists whether or not
		// the capture completes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			mediaPathUri = getStorageMediaPath(activity, type, fileName);
			output = mediaPathUri;
		} else {
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			// Makes DCIM/Camera when missing; when it exists already this does nothing.
			dir.mkdirs();
			File file = new File(dir, fileName);
			// A bare path with no scheme, so the name and size methods take their file branch for
			// it.
			mediaPathUri = Uri.parse(file.getAbsolutePath());
			// The camera app writes through this content Uri instead of the raw path.
			output = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
		}
		AccessLogUtility.showInfoMessage(true, TAG, "capture to " + mediaPathUri, null);
		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Without these grants the camera app could not write to the provider's or MediaStore's
		// Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, type);
	}

	/**
	 * Makes a MediaStore entry for a capture of the type (0 photo and 1 video in DCIM/Camera, 2
	 * audio in Music) and returns its Uri, or null. An audio recording is AMR, and its name gets
	 * the ".amr" extension when it has none.
	 */
	public static Uri getStorageMediaPath(Context ctx, int type, String fileName) {
		Uri collection;
		String mimeType;
		String relativePath;
		// Any type other than 0 or 1, including 3, lands in the audio case.
		switch (type) {
			case 0:
				collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				mimeType = "image/jpeg";
				relativePath = Environment.DIRECTORY_DCIM + "/Camera";
				break;
			case 1:
				collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				mimeType = "video/mp4";
				relativePath = Environment.DIRECTORY_DCIM + "/Camera";
				break;
			default:
				collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				mimeType = "audio/amr";
				relativePath = Environment.DIRECTORY_MUSIC;
				// "rec" becomes "rec.amr", while "rec.wav" keeps its name and still gets the
				// audio/amr type.
				if (!fileName.contains(".")) {
					fileName = fileName + ".amr";
				}
				break;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		// RELATIVE_PATH exists only from Android Q, so before that it is not set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
		}
		// insert returns null when the provider refuses the row.
		return ctx.getContentResolver().insert(collection, values);
	}

	/**
	 * The display name of a content Uri, or the file name of a path. The name does not depend on
	 * the capture type (requestCode).
	 */
	public static String getMediaNameByUri(Context ctx, Uri uri, int requestCode) {
		// Only content Uris are queried; anything else, including the bare path from startCapture,
		// is read as a file path.
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null)) {
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			}
			return uri.getLastPathSegment();
		}
		return new File(uri.getPath()).getName();
	}

	/**
	 * The size in bytes of a content Uri, as MediaStore gives it or else counted from its content,
	 * or the length of a file path; 0 when it cannot be read.
	 */
	public static long getMediaSizeByUri(Context ctx, Uri uri, int requestCode) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.SIZE }, null, null, null)) {
				// A SIZE of 0 counts as unknown and falls through to counting the bytes.
				if (cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0) {
					return cursor.getLong(0);
				}
			}
			long size = 0;
			try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
				// Counts the content in 64 KiB reads: a 100000-byte stream reads 65536, then
				// 34464.
				byte[] buffer = new byte[65536];
				int n;
				// A null stream ends the loop at once, leaving size 0.
				while (in != null && (n = in.read(buffer)) != -1) {
					size += n;
				}
			} catch (Exception e) {
				AccessLogUtility.showErrorMessage(false, TAG, "cannot read " + uri, e);
			}
			return size;
		}
		// File.length gives 0 for a missing file.
		return new File(uri.getPath()).length();
	}
}
