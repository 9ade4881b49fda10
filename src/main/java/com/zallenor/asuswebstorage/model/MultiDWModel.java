/*
 * A plain holder with public mutable fields and no logic; the caller fills in the area, the entry
 * arrays and the target path directly.
 */
package com.zallenor.asuswebstorage.model;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;

/**
 * A download of several chosen entries at once: the files and folders, their area and the local
 * folder they go into. Either array may be null.
 */
public class MultiDWModel {
    public int area;
    public FsInfo[] fileInfos;
    public FsInfo[] folderInfos;
    public String path;
}
