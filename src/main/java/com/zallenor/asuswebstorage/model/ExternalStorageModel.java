/*
 * Captures a java.io.File's name, absolute path, folder flag and length once, at construction,
 * into immutable fields. The getters never touch the disk, so later changes to the file are not
 * reflected.
 */
package com.zallenor.asuswebstorage.model;

import java.io.File;

/**
 * One file or folder of the device's storage, as ExternalFolderActivity lists it.
 */
public class ExternalStorageModel {
    private final String itemName;
    private final String itemPath;
    private final boolean folder;
    private final long size;

    public ExternalStorageModel(File file) {
        itemName = file.getName();
        itemPath = file.getAbsolutePath();
        folder = file.isDirectory();
        // Only a file is asked for its length; a folder is stored as 0 without being queried.
        size = folder ? 0 : file.length();
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * The absolute path of the file or folder.
     */
    public String getItemPath() {
        return itemPath;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * The file's length in bytes; 0 for a folder.
     */
    public long getSize() {
        return size;
    }
}
