/*
 * Builds the Intent for ShareSettingActivity from one FsInfo and starts it. The extras are the id,
 * the name, an owner (falling back to the config's user), the contributor, the size, folder and
 * backup flags, the three scan flags and a special_access value. goShareFunction replaces the
 * stored entry and uses NO_SPECIAL_ACCESS. internalShareAction takes either a passed entry or,
 * given null, the stored one.
 */
package com.zallenor.asuswebstorage.handler;

import android.app.Activity;
import android.content.Intent;

import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.view.shared.ShareSettingActivity;

import net.obmevia.aws.api.ApiConfig;

/**
 * Opens the sharing settings (ShareSettingActivity: share link, its password and expiry, members)
 * of a file or folder from a screen that shows one.
 */
public class ShareFunctionHandler {
    /**
     * The special_access extra of a screen opened without one, as ShareSettingActivity reads a
     * missing one.
     */
    public static final int NO_SPECIAL_ACCESS = -333;

    private final Activity activity;
    private final ApiConfig apiConfig;
    /**
     * Not final, because goShareFunction replaces it. The two-argument constructor leaves it null
     * until then.
     */
    private FsInfo fsInfo;

    public ShareFunctionHandler(Activity activity, ApiConfig apiConfig) {
        this(activity, apiConfig, null);
    }

    /**
     * @param apiConfig the config of the entry's area; its user stands in as owner when the entry
     *                  names none
     */
    public ShareFunctionHandler(Activity activity, ApiConfig apiConfig, FsInfo fsInfo) {
        this.activity = activity;
        this.apiConfig = apiConfig;
        this.fsInfo = fsInfo;
    }

    /**
     * Opens the sharing settings of fsInfo, which this handler keeps as its entry.
     */
    public void goShareFunction(FsInfo fsInfo) {
        this.fsInfo = fsInfo;
        // Passing null makes internalShareAction use the entry that was just stored.
        internalShareAction(null, NO_SPECIAL_ACCESS);
    }

    /**
     * Opens the sharing settings of fsInfo, or with null of the entry this handler was given.
     *
     * @param specialAccess passed to the screen as its special_access extra
     */
    public void internalShareAction(FsInfo fsInfo, int specialAccess) {
        // Precondition: either the argument or the stored entry is non-null, because fi is
        // dereferenced at once.
        FsInfo fi = fsInfo != null ? fsInfo : this.fsInfo;
        Intent intent = new Intent(activity, ShareSettingActivity.class);
        intent.putExtra("entryId", fi.id);
        intent.putExtra("displayName", fi.display);
        // A null or empty owner falls back to apiConfig.userid, so an entry that names no owner is
        // treated as the user's own.
        intent.putExtra("owner_id", fi.owner != null && !fi.owner.isEmpty() ? fi.owner : apiConfig.userid);
        intent.putExtra("contributor_id", fi.contributor);
        intent.putExtra("fiSize", fi.fsize);
        intent.putExtra("isFolder", fi.entryType == FsInfo.EntryType.Folder);
        // isbackup is a string flag. Only exactly "1" counts as a backup; null or "0" give false.
        intent.putExtra("isBackup", "1".equals(fi.isbackup));
        intent.putExtra("isinfected", fi.isinfected);
        intent.putExtra("isprivacyrisk", fi.isprivacyrisk);
        intent.putExtra("isprivacysuspect", fi.isprivacysuspect);
        intent.putExtra("special_access", specialAccess);
        activity.startActivity(intent);
    }
}
