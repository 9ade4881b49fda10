/*
 * Holds the mutable state of one folder listing, shared between the caller and the browse helper.
 * The constructor takes the folder's identity and flags from an FsInfo. The caller sets the kind
 * of listing, the paging and the sort. After a browse the helper fills in the parent, the total
 * count, the next-page flag and the entries. The enums carry the integer codes used by the relay
 * and the saved settings through getInt, and getType where present.
 */
package com.zallenor.asuswebstorage.model;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;

import java.util.ArrayList;
import java.util.List;

import net.obmevia.aws.api.ApiConfig;

/**
 * One folder listing: the folder to browse (id, name, kind of listing), how to page and sort it,
 * and what the last browse of AWSBrowseFolderHelper returned for it (entries, parent, backup flag,
 * total count).
 */
public class BrowseFolderModel {

    /**
     * The kind of listing: a folder of the tree, the collaboration root (entries shared to and by
     * the user) or the project space root.
     */
    public enum BrowseType {
        /**
         * Codes start at 1. This enum has no getType, so its codes are only sent out.
         */
        Browse(1), CollDataBrowse(2), ProjectSpaceBrowse(3);

        private final int value;

        BrowseType(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    /**
     * Sort keys of the info relay's browse, as AccSetting.browseSort stores them.
     */
    public enum SortBy {
        /**
         * Codes run from 1 to 3; getType maps any other stored value, such as 0 or 7, to Name.
         */
        Name(1), CreatedTime(2), Size(3);

        private final int value;

        SortBy(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }

        /**
         * The key of a stored value; Name for an unknown one.
         */
        public static SortBy getType(int value) {
            for (SortBy sortBy : values()) {
                if (sortBy.value == value) {
                    return sortBy;
                }
            }
            return Name;
        }
    }

    /**
     * Sort directions, as AccSetting.browseSortByDesc stores them.
     */
    public enum SortDirection {
        /**
         * Only 1 reads back as Descending; 0, 2 or -1 all give Ascending.
         */
        Ascending(0), Descending(1);

        private final int value;

        SortDirection(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }

        /**
         * Descending for 1, else Ascending.
         */
        public static SortDirection getType(int value) {
            return value == Descending.value ? Descending : Ascending;
        }
    }

    /**
     * Final: each model browses with one area's config for its whole life.
     */
    private final ApiConfig apiConfig;
    private BrowseType browseType = BrowseType.Browse;
    private String browseFolderId;
    private String browseFolderName;
    /**
     * These start empty rather than null, so callers can test them for emptiness before the first
     * browse.
     */
    private String parentFolderId = "";
    private String parentFolderName = "";
    private boolean backup;
    private boolean readOnly;
    private boolean groupAware;
    private String owner;
    private boolean pageEnable;
    /**
     * Pages count from 1.
     */
    private int browsePage = 1;
    /**
     * Stays 0 until setBrowsePaging is called, and it matters only when pageEnable is set.
     */
    private int pageSize;
    private SortBy sortBy = SortBy.Name;
    private SortDirection sortDirection = SortDirection.Ascending;
    private int pageItemTotalCount;
    private boolean hasNextPage;
    /**
     * Starts as an empty list. setFsInfos replaces the list object itself, so references taken
     * earlier keep the old entries.
     */
    private List<FsInfo> fsInfos = new ArrayList<>();

    /**
     * A listing of the folder fsInfo. An empty id browses the user's MySyncFolder. A folder owned
     * by another user is group aware.
     */
    public BrowseFolderModel(ApiConfig apiConfig, FsInfo fsInfo) {
        this.apiConfig = apiConfig;
        // The id and name are copied once. The setters change them later without recomputing the
        // flags.
        browseFolderId = fsInfo.id;
        browseFolderName = fsInfo.display;
        // Only exactly "1" marks a backup folder.
        backup = "1".equals(fsInfo.isbackup);
        readOnly = fsInfo.isReadOnly;
        owner = fsInfo.owner;
        // The comparison ignores case, so owner "USER1" and user "user1" count as the same and the
        // folder is not group aware. A null owner is never group aware.
        groupAware = owner != null && !owner.equalsIgnoreCase(apiConfig.userid);
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public BrowseType getBrowseType() {
        return browseType;
    }

    public void setBrowseType(BrowseType browseType) {
        this.browseType = browseType;
    }

    public String getBrowseFolderId() {
        return browseFolderId;
    }

    /**
     * Changing the id does not reset the paging, the parent or the entries.
     */
    public void setBrowseFolderId(String browseFolderId) {
        this.browseFolderId = browseFolderId;
    }

    public String getBrowseFolderName() {
        return browseFolderName;
    }

    public void setBrowseFolderName(String browseFolderName) {
        this.browseFolderName = browseFolderName;
    }

    /**
     * The parent's id, empty when the folder has none (a root) or it is not browsed yet.
     */
    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    /**
     * The id and name are set together, so they always describe the same parent.
     */
    public void setParentFolder(String parentFolderId, String parentFolderName) {
        this.parentFolderId = parentFolderId;
        this.parentFolderName = parentFolderName;
    }

    public boolean isBackup() {
        return backup;
    }

    /**
     * Unlike readOnly and groupAware, which are fixed at construction, backup may be updated after
     * a browse.
     */
    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isGroupAware() {
        return groupAware;
    }

    /**
     * The folder's owner; null for the current user.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * groupAware is not recomputed when the owner changes.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Browses page browsePage of pageSize entries when pageEnable is set, else the whole folder.
     */
    public void setBrowsePaging(boolean pageEnable, int browsePage, int pageSize) {
        // browsePage and pageSize are kept even when pageEnable is false.
        this.pageEnable = pageEnable;
        this.browsePage = browsePage;
        this.pageSize = pageSize;
    }

    public boolean isPageEnable() {
        return pageEnable;
    }

    public int getBrowsePage() {
        return browsePage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setSort(SortBy sortBy, SortDirection sortDirection) {
        this.sortBy = sortBy;
        this.sortDirection = sortDirection;
    }

    /**
     * Changes the direction only and keeps the current sort key.
     */
    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    /**
     * Entries of the whole folder, over all pages, as the last browse reported.
     */
    public int getPageItemTotalCount() {
        return pageItemTotalCount;
    }

    public void setPageItemTotalCount(int pageItemTotalCount) {
        this.pageItemTotalCount = pageItemTotalCount;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * The entries browsed so far: folders, then files, then a BrowseMore entry while pages remain.
     */
    public List<FsInfo> getFsInfos() {
        return fsInfos;
    }

    public void setFsInfos(List<FsInfo> fsInfos) {
        this.fsInfos = fsInfos;
    }
}
