package com.zallenor.asuswebstorage.view;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.DirectUploadHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The files the preview and version tests open: a new account on the stand-in with files in its
 * MySyncFolder, signed in to the main screen, and the listing's rows and entry menu.
 */
public final class PreviewRun {
    /** The account's config on the stand-in, for seeding and checking files (not the app's). */
    public final ApiConfig cfg;
    public final String syncFolderId;
    private BaseDrawerActivity main;

    public PreviewRun(String name) throws Exception {
        freshInstall();
        cfg = RelayFilesTest.signIn(name + System.nanoTime() + "@example.com");
        syncFolderId = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
    }

    /**
     * Drops what the app of an earlier test in this JVM left in static fields (its database helper,
     * signed-in account and download service), so that the app starts as newly installed.
     */
    public static void freshInstall() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServiceInstance.getInstance().reset();
        ASUSWebstorage.setAccSetting(null);
        ASUSWebstorage.downloadInterface = null;
        ASUSWebstorage.serviceBinding = false;
    }

    /** Uploads into MySyncFolder; the same name again makes a new version. The file's id. */
    public String put(String name, byte[] data) throws Exception {
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), data);
        EntryOperationResponse made = (EntryOperationResponse) new DirectUploadHelper("1", name, file.getPath(), null,
                syncFolderId, "0", "0").process(cfg);
        assertEquals(0, made.getStatus());
        return made.getId();
    }

    /** Starts the app, signs in and waits for MySyncFolder's listing to show name. */
    public void mainScreen(String name) {
        main = AppRun.mainScreen(cfg.userid);
        row(name);
    }

    /** The listing's row of name, once shown. */
    public View row(String name) {
        RecyclerView list = main.findViewById(R.id.rv_browse_list);
        View[] found = new View[1];
        AppRun.waitFor(name + " in the listing", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tv_browse_item_name)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the row of name, as the user opens the file. */
    public void open(String name) {
        row(name).performClick();
    }

    /** Opens the entry menu of name and picks the item. */
    public void menu(String name, int itemId) {
        row(name).findViewById(R.id.btn_browse_item_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }
}
