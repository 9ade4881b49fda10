/*
 * Starts the system's create-document picker for a file about to be downloaded, with a MIME type
 * guessed from the extension of the file's name.
 */
package com.zallenor.asuswebstorage.view.navigate;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;

import java.util.Locale;

/**
 * File actions that the browsing screens share.
 */
public class BrowseActivityUtility {
    /**
     * Request code of the choice of where to save a download.
     */
    public static final int REQUEST_DOWNLOAD_DOCUMENT = 48;

    /**
     * Lets the user choose where on the device to save fsInfo (the system's document picker, with
     * the file's name). The new document's URI comes back to the activity's onActivityResult under
     * request code 48, where the activity queues the download into it.
     */
    public static void downloadFile(Activity activity, FsInfo fsInfo) {
        // Takes the text after the last dot, in lower case: "Photo.JPG" gives "jpg". A name
        // without a dot yields the whole name, since lastIndexOf returns -1 and substring then
        // starts at 0.
        String extension = fsInfo.display.substring(fsInfo.display.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An extension the platform's table does not know falls back to a generic binary type.
        intent.setType(mimeType != null ? mimeType : "application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, fsInfo.display);
        activity.startActivityForResult(intent, REQUEST_DOWNLOAD_DOCUMENT);
    }
}
