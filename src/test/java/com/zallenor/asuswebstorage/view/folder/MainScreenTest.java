package com.zallenor.asuswebstorage.view.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.sqlite.helper.WidgetListHelper;
import com.zallenor.asuswebstorage.view.appwidget.WidgetActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.EntryOperationResponse;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.GetMySyncFolderResponse;
import net.obmevia.aws.api.helper.DirectUploadHelper;
import net.obmevia.aws.api.helper.FolderBrowseHelper;
import net.obmevia.aws.api.helper.FolderCreateHelper;
import net.obmevia.aws.api.helper.GetMySyncFolderHelper;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as the app opens it: the listing of a folder, its folders opened and left, and
 * the screens that its drawer, entry menus and upload button start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ApiConfig cfg;
    private String sync;

    /** A new account on the stand-in, its MySyncFolder id in sync. */
    private String signUp(String name) throws Exception {
        String user = name + System.nanoTime() + "@example.com";
        cfg = RelayFilesTest.signIn(user);
        sync = ((GetMySyncFolderResponse) new GetMySyncFolderHelper().process(cfg)).getId();
        return user;
    }

    private String folder(String parent, String name) throws Exception {
        EntryOperationResponse made = (EntryOperationResponse) new FolderCreateHelper(parent, name, null, false).process(cfg);
        assertEquals(0, made.getStatus());
        return made.getId();
    }

    private String file(String parent, String name, String text) throws Exception {
        File local = File.createTempFile("seed", ".bin");
        Files.write(local.toPath(), text.getBytes(StandardCharsets.UTF_8));
        EntryOperationResponse made = (EntryOperationResponse) new DirectUploadHelper("1", name, local.getPath(), null, parent,
                "0", "0").process(cfg);
        assertEquals(0, made.getStatus());
        return made.getId();
    }

    /** The names in the folder on the stand-in. */
    private List<String> onServer(String folder) throws Exception {
        FolderBrowseResponse list = (FolderBrowseResponse) new FolderBrowseHelper(folder, 1, 0, false, 0, -1).process(cfg);
        List<String> names = new ArrayList<>();
        list.getFolderList().forEach(f -> names.add(f.getDisplay()));
        list.getFileList().forEach(f -> names.add(f.getDisplay()));
        return names;
    }

    static List<String> names(BaseDrawerActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_browse_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_browse_item_name)).getText().toString());
        }
        return names;
    }

    static void waitForList(BaseDrawerActivity main, String... names) {
        AppRun.waitFor("the listing " + List.of(names), () -> names(main).equals(List.of(names)));
    }

    static View row(BaseDrawerActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.rv_browse_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_browse_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(main));
    }

    /** Picks the item of the popup menu shown last. */
    static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no menu shown", menu);
        assertEquals(true, menu.getMenu().findItem(itemId).isVisible());
        menu.getMenu().performIdentifierAction(itemId, 0);
    }

    static String title(BaseDrawerActivity main) {
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /**
     * As in a new process: no session and a database helper on this test's files (the tests share
     * one JVM, where both outlive a test).
     */
    @Before
    @After
    public void newProcess() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
        ServiceInstance.getInstance().reset();
        ASUSWebstorage.setAccSetting(null);
    }

    @Test
    public void opensFoldersAndGoesBackUp() throws Exception {
        String user = signUp("browse");
        String trips = folder(sync, "Trips");
        folder(trips, "Rome");
        file(trips, "notes.txt", "hi");

        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Trips");
        row(main, "Trips").performClick();
        waitForList(main, "Rome", "notes.txt");
        assertEquals("Trips", title(main));
        row(main, "Rome").performClick();
        TextView empty = main.findViewById(R.id.tv_browse_empty);
        AppRun.waitFor("the empty folder's text", () -> empty.getText().toString().equals(main.getString(R.string.common_folder_no_item_found1)));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(List.of(), names(main));
        assertEquals("Rome", title(main));

        main.onBackPressed();
        waitForList(main, "Rome", "notes.txt");
        assertEquals(View.GONE, empty.getVisibility());
        main.onBackPressed();
        waitForList(main, "Trips");
        assertEquals(main.getString(R.string.navigate_root_my_syncfolder), title(main));
    }

    /**
     * The fi.* extras as the splash builds them for the quick upload folder (startIntent 35), and a
     * folder widget's tap (WidgetActivity, target_folder_id).
     */
    @Test
    public void opensTheFolderItsExtrasName() throws Exception {
        String user = signUp("extras");
        String inbox = folder(sync, "Inbox");
        file(inbox, "scan.txt", "paper");
        String trips = folder(sync, "Trips");
        folder(trips, "Rome");
        AppRun.mainScreen(user);

        Intent quickUpload = new Intent(ASUSWebstorage.applicationContext, BaseDrawerActivity.class)
                .putExtra("fi.id", inbox).putExtra("fi.display", "Inbox").putExtra("fi.isbackup", "0");
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, quickUpload).setup().get();
        waitForList(main, "scan.txt");
        assertEquals("Inbox", title(main));

        WidgetListHelper.insertWidget(ASUSWebstorage.applicationContext, 7, trips, "Trips");
        Robolectric.buildActivity(WidgetActivity.class, new Intent().putExtra("appWidgetId", 7)).setup();
        main = AppRun.follow(BaseDrawerActivity.class);
        waitForList(main, "Rome");
        assertEquals("Trips", title(main));
    }
}
