/*
 * Runs the camera-upload setup off the main thread as an AsyncTask. doInBackground resolves the
 * folder through API calls, records the mode and the highest photo id, queues existing photos when
 * asked, and saves the account setting. onPostExecute runs on the main thread and, only for status
 * 0, publishes that setting and starts the upload alarm. The AccSetting passed in is changed in
 * place and then shared with ASUSWebstorage. An API failure returns its status, leaves the setting
 * unsaved and leaves the alarm off.
 */
package com.zallenor.asuswebstorage.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.utils.codec.Base64;

import java.io.File;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.FolderInfo;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FolderBrowseHelper;
import net.obmevia.aws.api.helper.FolderCreateHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;

/**
 * Turns the camera upload on for the account: finds or makes the camera upload folder in
 * MySyncFolder, stores it and the mode in the account setting, and starts the timed camera
 * upload. FROM_NOW uploads the photos taken from now on; ALL also queues the photos already in the
 * device's camera folders. The mode is stored as autoUploadPhoto 1 (FROM_NOW) or 2 (ALL).
 */
public class MediaAutoUploadUtil extends AsyncTask<MediaAutoUploadUtil.UploadType, Void, Integer> {
	private static final String TAG = MediaAutoUploadUtil.class.getSimpleName();

	public enum UploadType {
		FROM_NOW, ALL
	}

	private final ApiConfig apiConfig;
	private final AccSetting accSetting;
	private final Context context;

	public MediaAutoUploadUtil(ApiConfig apiConfig, AccSetting accSetting, Context context) {
		this.apiConfig = apiConfig;
		this.accSetting = accSetting;
		// The application context is kept, so the task does not hold on to the calling screen
		// after that screen closes.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(UploadType... types) {
		// With no type argument, or with null, the task uses FROM_NOW.
		UploadType type = types.length > 0 && types[0] != null ? types[0] : UploadType.FROM_NOW;
		try {
			accSetting.photoUploadFolder = getCameraUploadFolderId();
		} catch (APIException e) {
			AccessLogUtility.showErrorMessage(false, TAG, "camera upload folder: " + e.status, e);
			// The API status becomes the task result, so onPostExecute sees a non-zero value and
			// skips the alarm. The log call passes false, so nothing is written.
			return e.status;
		}
		accSetting.autoUploadPhoto = type == UploadType.ALL ? 2 : 1;
		// In FROM_NOW mode nothing is queued, but the highest id is still recorded: with photos up
		// to id 512, the setting stores 512.
		accSetting.photoEndUploadId = queueCameraPhotos(type == UploadType.ALL);
		AccSettingHelper.updateMediaAutoUpload(context, accSetting);
		return 0;
	}

	/**
	 * Once the setting is stored, the timed camera upload starts with the account's interval.
	 */
	@Override
	protected void onPostExecute(Integer status) {
		if (status == 0) {
			ASUSWebstorage.setAccSetting(accSetting);
			ASUSWebstorage.startUploadAlarm(accSetting.autoUploadTimeMinute);
		}
	}

	/**
	 * The id of the folder named asuscloud_cameraupload_dirname in MySyncFolder, made when it is
	 * missing.
	 */
	private long getCameraUploadFolderId() throws APIException {
		String mySyncFolderId = apiConfig.MySyncFolderId;
		// An empty cached MySyncFolder id is fetched from the server. The fetched id is used only
		// here and is not written back to apiConfig.
		if (StringUtility.isEmpty(mySyncFolderId)) {
			GetMySyncFolderResponse sync = (GetMySyncFolderResponse) check(new GetMySyncFolderHelper().process(apiConfig));
			mySyncFolderId = sync.getId();
		}
		String name = context.getString(R.string.asuscloud_cameraupload_dirname);
		// Browses MySyncFolder and matches the camera folder by display name. A folder renamed on
		// the server no longer matches, and a new one is made.
		FolderBrowseResponse browse = (FolderBrowseResponse) check(new FolderBrowseHelper(mySyncFolderId, 1, 0, false, 0, -1).process(apiConfig));
		for (FolderInfo folder : browse.getFolderList()) {
			if (name.equals(folder.getDisplay())) {
				// Folder ids come as text and are parsed to the long that AccSetting stores.
				return Long.parseLong(folder.getId());
			}
		}
		EntryOperationResponse made = (EntryOperationResponse) check(new FolderCreateHelper(mySyncFolderId, name, null, false).process(apiConfig));
		return Long.parseLong(made.getId());
	}

	private static ApiResponse check(ApiResponse response) throws APIException {
		// Any status other than 0 becomes an APIException that carries the status and the log
		// message. Callers can therefore cast the returned response to its concrete type, knowing
		// it succeeded.
		if (response.getStatus() != 0) {
			throw new APIException(response.getStatus(), response.getLogmessage(), null);
		}
		return response;
	}

	/**
	 * Walks the photos in the camera folders (the same ones ASUSWebstorage.photoAutoUpload
	 * takes), queueing them when queue is set, and returns the highest MediaStore id seen, or 0.
	 */
	private long queueCameraPhotos(boolean queue) {
		long lastId = 0;
		String[] projection = {"_data", "_id"};
		// Paths are lowered before matching, so "/DCIM/" and "/Camera/" match too. A path matches
		// when one of the four names appears as a whole segment between slashes.
		String[] selectionArgs = {"%/dcim/%", "%/camera/%", "%/photo/%", "%/pictures/%"};
		// Sorting by _id ascending makes the last row the highest id, and lastId ends with that
		// value. The cursor is closed by try-with-resources.
		try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"lower(_data) LIKE ? OR lower(_data) LIKE ? OR lower(_data) LIKE ? OR lower(_data) LIKE ?",
				selectionArgs, "_id")) {
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				lastId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				File file = new File(path);
				// Photos in a folder that holds a .nomedia file, hidden files, empty files and
				// paths that are not files are skipped, but their ids still count toward lastId.
				if (queue && !new File(file.getParent(), ".nomedia").exists() && file.isFile()
						&& file.length() > 0L && !file.isHidden()) {
					UploadItem item = new UploadItem();
					// The queued path is the photo's content URI, Base64-encoded; for id 42, the
					// URI ends in /42. The file name is encoded the same way.
					item.path = Base64.encodeToString(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							lastId).toString().getBytes());
					item.uploadFileName = Base64.encodeToString(file.getName().getBytes());
					item.size = file.length();
					item.uptype = 6;
					item.userid = apiConfig.userid;
					item.homeid = apiConfig.deviceId;
					// This is the folder resolved earlier in doInBackground, so queueCameraPhotos
					// has to run after photoUploadFolder is set.
					item.uploadFolder = accSetting.photoUploadFolder;
					item.isAutoUpload = 1;
					UploadQueueHelper.insertUploadItem(context, item);
				}
			}
		}
		return lastId;
	}
}
