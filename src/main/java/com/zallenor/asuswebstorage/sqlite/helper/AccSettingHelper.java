/*
 * Stores and reads one settings row per account through AccSettingAdapter. Each write method
 * follows the same steps: it clears filefilter when no offline root is set and stops if userid is
 * missing. It then opens the adapter and, in security-app mode, replaces as.userid with its
 * AES-encrypted form. Next it looks up the row by that id and either updates a group of columns or
 * inserts a full row. The cursor and adapter are closed in a finally block, so every lookup and
 * write must use the same encrypted or plain form of the id.
 */
package com.zallenor.asuswebstorage.sqlite.helper;

import android.content.Context;
import android.database.Cursor;

import com.zallenor.asuswebstorage.sqlite.entity.AccSetting;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.EncryptUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;

/**
 * The methods are static and share no state; each call opens and closes its own adapter.
 */
public class AccSettingHelper {
	public final static String TAG = "AccSettingHelper";

	/**
	 * Returns -1 when userid is null or empty; otherwise it returns whatever updateSetting or
	 * insertSetting returns.
	 */
	public static long saveSetting(Context ctx, AccSetting as) {
		// A file filter is kept only alongside a non-blank offline root, so "   " as
		// offlineRootStr also clears it; this runs even when the method then returns early.
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return -1;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		// The caller's AccSetting is changed in place, so after this call as.userid holds the
		// encrypted id rather than the one passed in.
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		
		Cursor cur = null;

		try {
			// The lookup uses the id after encryption, matching the key that insertSetting stores.
			cur = adapter.getSetting(as.userid);
			long rc;
			// Any returned row counts as an existing setting; a null cursor or zero rows leads to
			// an insert.
			if (cur != null && cur.getCount() > 0) {
				rc = adapter.updateSetting(as);
				AccessLogUtility.showInfoMessage(true, TAG, "updateSetting : " + as.toString(), null);
			} else {
				// The insert writes the general columns from the object; the media auto-upload and
				// upload-home fields are not arguments here.
				rc = adapter.insertSetting(as.userid, as.browseSort, as.browseSortByDesc, as.quickUploadFolder,
						as.offlineRootStr, as.filefilter,
            	as.shareCollectionFolder,
            	as.quickUploadFolderName,
            	as.recentUploadFolder,
            	as.recentUploadFolderName ,
            	as.navigate,
            	as.firstAutoUpload,
            	as.autoUploadTimeMinute);

				AccessLogUtility.showInfoMessage(true, TAG, "saveSetting : " + as.toString(), null);
			}
			return rc;
		} finally {
			// Both the cursor and the adapter are closed on every path, including when update or
			// insert throws.
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}

	/**
	 * When a row exists, only the browse sort field and its descending flag are changed; when none
	 * exists, a full row is inserted from the object.
	 */
	public static void updateBrowseSort(Context ctx, AccSetting as) {
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		Cursor cur = null;

		try {
			cur = adapter.getSetting(as.userid);
			if (cur != null && cur.getCount() > 0) {
				adapter.updateBrowseSort(as.userid, as.browseSort, as.browseSortByDesc);
				AccessLogUtility.showInfoMessage(true, TAG, "updateBrowseSort : " + as.toString(), null);
			} else {
				adapter.insertSetting(as.userid, as.browseSort, as.browseSortByDesc,as.quickUploadFolder,
						as.offlineRootStr, as.filefilter,
            	as.shareCollectionFolder,
            	as.quickUploadFolderName,
            	as.recentUploadFolder,
            	as.recentUploadFolderName ,
            	as.navigate,
            	as.firstAutoUpload,
            	as.autoUploadTimeMinute);
				AccessLogUtility.showInfoMessage(true, TAG, "saveBrowseSort : " + as.toString(), null);
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}

	/**
	 * When a row exists, only the quick-upload folder and its name are written; otherwise a full
	 * row is inserted.
	 */
	public static void updateQuickUploadSetting(Context ctx, AccSetting as) {
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		Cursor cur = null;

		try {
			cur = adapter.getSetting(as.userid);
			if (cur != null && cur.getCount() > 0) {
				adapter.updateQuickUploadSetting(as.userid, as.quickUploadFolder , as.quickUploadFolderName);
				AccessLogUtility.showInfoMessage(true, TAG, "updateQuickUploadSetting : " + as.toString(), null);
			} else {
				adapter.insertSetting(as.userid, as.browseSort, as.browseSortByDesc,as.quickUploadFolder,
						as.offlineRootStr, as.filefilter,
                    	as.shareCollectionFolder,
                    	as.quickUploadFolderName,
                    	as.recentUploadFolder,
                    	as.recentUploadFolderName ,
                    	as.navigate,
                    	as.firstAutoUpload,
                    	as.autoUploadTimeMinute);
				AccessLogUtility.showInfoMessage(true, TAG, "saveQuickUploadSetting : " + as.toString(), null);
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}
	
	/**
	 * When a row exists, only the recent-upload folder and its name are written; otherwise a full
	 * row is inserted.
	 */
	public static void updateRecentUploadSetting(Context ctx, AccSetting as) {
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		Cursor cur = null;

		try {
			cur = adapter.getSetting(as.userid);
			if (cur != null && cur.getCount() > 0) {
				adapter.updateRecentUploadSetting(as.userid, as.recentUploadFolder , as.recentUploadFolderName);
				AccessLogUtility.showInfoMessage(true, TAG, "updateQuickUploadSetting : " + as.toString(), null);
			} else {
				adapter.insertSetting(as.userid, as.browseSort, as.browseSortByDesc,as.quickUploadFolder,
						as.offlineRootStr, as.filefilter,
                    	as.shareCollectionFolder,
                    	as.quickUploadFolderName,
                    	as.recentUploadFolder,
                    	as.recentUploadFolderName ,
                    	as.navigate,
                    	as.firstAutoUpload,
                    	as.autoUploadTimeMinute);
				AccessLogUtility.showInfoMessage(true, TAG, "saveQuickUploadSetting : " + as.toString(), null);
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}
	
	/**
	 * When a row exists, the photo and video upload flags, their start and end ids and folders,
	 * firstAutoUpload and the upload home fields are written in one call.
	 */
	public static void updateMediaAutoUpload(Context ctx, AccSetting as) {
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		Cursor cur = null;

		try {
			cur = adapter.getSetting(as.userid);
			if (cur != null && cur.getCount() > 0) {
				adapter.updateMediaAutoUpload(as.userid,
						as.autoUploadPhoto,
						as.autoUploadVideo,
						as.uploadOldMedia,
						as.photoStartUploadId,
						as.photoEndUploadId,
						as.photoUploadFolder,
						as.videoStartUploadId,
						as.videoEndUploadId,
						as.videoUploadFolder,
						as.firstAutoUpload,
						as.uploadHomeid,
						as.uploadHomeAccesscode);
				
				AccessLogUtility.showInfoMessage(true, TAG, "updateMediaAutoUpload : " + as.toString(), null);
			} else {
				adapter.insertSetting(as.userid, as.browseSort, as.browseSortByDesc,as.quickUploadFolder,
						as.offlineRootStr, as.filefilter,
                    	as.shareCollectionFolder,
                    	as.quickUploadFolderName,
                    	as.recentUploadFolder,
                    	as.recentUploadFolderName ,
                    	as.navigate,
                    	as.firstAutoUpload,
                    	as.autoUploadTimeMinute);
				AccessLogUtility.showInfoMessage(true, TAG, "saveMediaAutoUpload : " + as.toString(), null);
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}
	
	/**
	 * Unlike the other writers, this one has no insert branch, so it changes uploadHomeid and
	 * uploadHomeAccesscode only for an account that already has a row.
	 */
	public static void updateUploadHomeid(Context ctx, AccSetting as) {
		if (as != null && (as.offlineRootStr == null || as.offlineRootStr.trim().length() == 0)) {
			as.filefilter = "";
		}

		if (!(as != null && as.userid != null && as.userid.length() > 0)) {
			return;
		}

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();
		
		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			as.userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), as.userid);
		}
		Cursor cur = null;

		try {
			cur = adapter.getSetting(as.userid);
			if (cur != null && cur.getCount() > 0) {
				adapter.updateUploadHomeid(as.userid,
						as.uploadHomeid,
						as.uploadHomeAccesscode);
				AccessLogUtility.showInfoMessage(true, TAG, "updateUploadHomeid : " + as.toString(), null);
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
	}
	
	/**
	 * Returns null when no row matches. In security-app mode the caller passes the plain id and
	 * gets the plain id back in rc.userid.
	 */
	public static AccSetting getSetting(Context ctx, String userid) {
		AccessLogUtility.showInfoMessage(true, TAG, "getSetting", null);

		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();

		AccSetting rc = null;
		Cursor cur = null;
		try {
			EncryptUtility encryptUtility = new EncryptUtility();
			
			if(ConfigUtility.isSecurityApp(ctx)){
				// Only the local parameter is reassigned, so the caller's string is untouched.
				userid =	encryptUtility.encryptByAES(
						SharedPreferencesUtility.getCloudKey(ctx), userid);
			}
			
			cur = adapter.getSetting(userid);

			// Only the first matching row is read, even if more than one row has this id.
			if (cur != null && cur.moveToFirst()) {
				rc = new AccSetting(cur);
				
				if(ConfigUtility.isSecurityApp(ctx)){
					// The stored id is encrypted, so it is decrypted before returning to keep the
					// round trip symmetric with the writers.
					rc.userid = encryptUtility.decryptByAES(SharedPreferencesUtility.getCloudKey(ctx), rc.userid);
				}
				
			}
		} finally {
			if (cur != null)
				cur.close();
			adapter.close();
		}
		return rc;
	}

	/**
	 * Deletes by the same encrypted or plain id the writers use and logs whether the adapter
	 * reported success; unlike the other methods, it has no finally block.
	 */
	public static void deleteSetting(Context ctx, String userid) {
		AccSettingAdapter adapter = new AccSettingAdapter(ctx);
		adapter.open();

		if(ConfigUtility.isSecurityApp(ctx)){
			EncryptUtility encryptUtility = new EncryptUtility();
			userid = encryptUtility.encryptByAES(
					SharedPreferencesUtility.getCloudKey(ctx), userid);
		}
		boolean rc = adapter.deleteSetting(userid);
		AccessLogUtility.showInfoMessage(true, TAG, "deleteSetting: " + rc, null);
		adapter.close();
	}
}
