package com.zallenor.asuswebstorage.manager;

import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;

/**
 * The upload manager: the action of its progress broadcasts and the queue item that is being
 * uploaded now.
 */
public class AWSUploader {
    public static final String UPLOADPERCENTUPDATE = "com.zallenor.asuswebstorage.UPLOADPERCENTUPDATE";
    private static UploadItem uploadingItem;

    /**
     * The queue item being uploaded, or null when none is.
     */
    public static UploadItem getUploadingItem() {
        return uploadingItem;
    }
}
