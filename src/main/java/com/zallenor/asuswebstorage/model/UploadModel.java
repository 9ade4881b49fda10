package com.zallenor.asuswebstorage.model;

/**
 * Results of the upload steps.
 */
public class UploadModel {
    /**
     * The outcome of one binary upload: its status (0 on success), the file id on the server and
     * whether the server already held the same content.
     */
    public static class UploadReturn {
        public int statusCode;
        public long rtnFileId;
        public boolean isDedup;
    }
}
