/*
 * Robolectric tests of the main folder screen against an account seeded directly on the StandIn
 * cloud through the RelayFilesTest helpers. Each test first calls signUp, which fills the shared
 * cfg and sync, then builds folders and files on the service and opens the screen with
 * AppRun.mainScreen. It then taps rows, drawer entries, entry menus and the upload button, and
 * checks listings, titles, the extras of started screens and what the service holds afterwards.
 * Expected listings put folders before files, each group by name. The static helpers names,
 * waitForList, title, pickTarget and shown have package access.
 */
package com.zallenor.asuswebstorage.view.folder;

import static com.zallenor.asuswebstorage.AppRun.drawer;
import static com.zallenor.asuswebstorage.AppRun.entryMenu;
import static com.zallenor.asuswebstorage.AppRun.pick;
import static com.zallenor.asuswebstorage.AppRun.row;
import static net.obmevia.aws.api.helper.RelayFilesTest.create;
import static net.obmevia.aws.api.helper.RelayFilesTest.download;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.sqlite.helper.AccSettingHelper;
import com.zallenor.asuswebstorage.sqlite.helper.WidgetListHelper;
import com.zallenor.asuswebstorage.view.DPMShareMemberFragment;
import com.zallenor.asuswebstorage.view.DownloadQueueFragment;
import com.zallenor.asuswebstorage.view.appwidget.WidgetActivity;
import com.zallenor.asuswebstorage.view.capture.UploadAudioActivity;
import com.zallenor.asuswebstorage.view.capture.UploadNoteActivity;
import com.zallenor.asuswebstorage.view.common.InAppBillingActivity;
import com.zallenor.asuswebstorage.view.common.PDFPreviewActivity;
import com.zallenor.asuswebstorage.view.common.SettingActivity;
import com.zallenor.asuswebstorage.view.component.VideoPlayerActivity;
import com.zallenor.asuswebstorage.view.message.FilesMessageListActivity;
import com.zallenor.asuswebstorage.view.navigate.FileHistoryActivity;
import com.zallenor.asuswebstorage.view.navigate.TargetFolderSelectActivity;
import com.zallenor.asuswebstorage.view.others.ConsoleActivity;
import com.zallenor.asuswebstorage.view.others.ExternalFolderActivity;
import com.zallenor.asuswebstorage.view.present.FilePreviewActivity;
import com.zallenor.asuswebstorage.view.shared.ShareSettingActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.helper.RelayFilesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.StandIn;

/**
 * The main screen as the app opens it: the listing of a folder, its folders opened and left, and
 * the screens that its drawer, entry menus and upload button start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * As a JUnit rule, AppRun.NewProcess wraps every test method in this class.
     */
    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /**
     * API configuration of the account signUp made, used to seed and inspect the service without
     * going through the app's screens; null until signUp runs.
     */
    private ApiConfig cfg;
    /**
     * Id of the account's MySyncFolder: the folder the main screen lists first, and the parent of
     * the top-level entries the tests create.
     */
    private String sync;

    /** A new account on the stand-in, its MySyncFolder id in sync. */
    private String signUp(String name) throws Exception {
        // The nanoTime suffix makes every call a new account, so entries from other tests never
        // show up in a listing.
        String user = name + System.nanoTime() + "@example.com";
        cfg = RelayFilesTest.signIn(user);
        // Needs the cfg just signed in, so these two steps keep this order.
        sync = RelayFilesTest.mySyncFolder(cfg);
        return user;
    }

    /** The names in the folder on the stand-in. */
    private List<String> onServer(String folder) throws Exception {
        // Browses on the service itself, so a check against it does not depend on what the app's
        // listing shows.
        FolderBrowseResponse list = RelayFilesTest.browse(cfg, folder);
        List<String> names = new ArrayList<>();
        // Folders go in before files, giving the order the tests compare against, e.g. ["Rome",
        // "move.txt"] for Trips after the move.
        list.getFolderList().forEach(f -> names.add(f.getDisplay()));
        list.getFileList().forEach(f -> names.add(f.getDisplay()));
        return names;
    }

    static List<String> names(BaseDrawerActivity main) {
        // Reads each row's name view in row order, so the result matches the order shown on
        // screen.
        return AppRun.names(main.findViewById(R.id.rv_browse_list), R.id.tv_browse_item_name);
    }

    static void waitForList(BaseDrawerActivity main, String... names) {
        // Uses whole-list equality, so a missing, extra or reordered row keeps it waiting;
        // waitForList(main, "Trips") does not match while the rows are ["Trips", "x"].
        AppRun.waitFor("the listing " + List.of(names), () -> names(main).equals(List.of(names)));
    }

    static String title(BaseDrawerActivity main) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    @Test
    public void opensFoldersAndGoesBackUp() throws Exception {
        String user = signUp("browse");
        // create returns the new folder's id, which becomes the parent for Rome and notes.txt.
        String trips = create(cfg, sync, "Trips");
        create(cfg, trips, "Rome");
        put(cfg, trips, "notes.txt", "hi".getBytes());

        // The screen opens on MySyncFolder, where Trips is the only entry.
        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Trips");
        row(main, "Trips").performClick();
        waitForList(main, "Rome", "notes.txt");
        assertEquals("Trips", title(main));
        row(main, "Rome").performClick();
        TextView empty = main.findViewById(R.id.tv_browse_empty);
        // The empty folder is recognised by its message text, and the listing is checked empty
        // only after that text has appeared.
        AppRun.waitFor("the empty folder's text", () -> empty.getText().toString().equals(main.getString(R.string.common_folder_no_item_found1)));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(List.of(), names(main));
        assertEquals("Rome", title(main));

        // Back climbs one level to Trips, which hides the empty-folder text again.
        main.onBackPressed();
        waitForList(main, "Rome", "notes.txt");
        assertEquals(View.GONE, empty.getVisibility());
        main.onBackPressed();
        waitForList(main, "Trips");
        // At the root the title is the MySyncFolder string, not a folder name.
        assertEquals(main.getString(R.string.navigate_root_my_syncfolder), title(main));
    }

    /** The folder of a folder widget's tap (WidgetActivity, target_folder_id). */
    @Test
    public void opensTheFolderItsExtrasName() throws Exception {
        String user = signUp("extras");
        String trips = create(cfg, sync, "Trips");
        create(cfg, trips, "Rome");
        // The main screen is opened first, its instance unused, so the app already has this
        // account before the widget activity starts.
        AppRun.mainScreen(user);

        // Widget id 7 is stored with the Trips folder id, and the same 7 goes in the appWidgetId
        // extra so WidgetActivity finds this row.
        WidgetListHelper.insertWidget(ASUSWebstorage.applicationContext, 7, trips, "Trips");
        Robolectric.buildActivity(WidgetActivity.class, new Intent().putExtra("appWidgetId", 7)).setup();
        // The main screen that WidgetActivity starts must open Trips straight away, listing Rome
        // under the title Trips.
        BaseDrawerActivity main = AppRun.follow(BaseDrawerActivity.class);
        waitForList(main, "Rome");
        assertEquals("Trips", title(main));
    }

    /**
     * Each drawer entry starts its screen with the extras that screen reads, the screen starting on
     * them; the queue and a file approval show over the listing until back.
     */
    @Test
    public void drawerStartsItsScreens() throws Exception {
        String user = signUp("drawer");
        String trips = create(cfg, sync, "Trips");
        put(cfg, trips, "plan.txt", "go".getBytes());
        // Appends to the account's "dpm" list on the service one pending share application for
        // Trips that lists a single user; the file approval dialog and its members page later show
        // this entry.
        List<JSONObject> dpm = StandIn.get().cloud.find(user).data("dpm", ArrayList::new);
        dpm.add(new JSONObject().put("id", "a1").put("type", "share").put("state", "pending").put("entryName", "Trips")
                .put("createdDttmMillis", 1).put("applicant", user)
                .put("users", new JSONArray().put(new JSONObject().put("userId", "bob@example.com"))));
        BaseDrawerActivity main = AppRun.mainScreen(user);
        // Until the token reply sets the DPM server (P13).
        main.apiConfig.dpmServer = cfg.getInfoRelay();
        waitForList(main, "Trips");
        // Opening Trips makes the drawer entries act on Trips: comments get it as the entry, and
        // device upload gets its id as the target.
        row(main, "Trips").performClick();
        waitForList(main, "plan.txt");

        drawer(main, R.id.main_drawer_folder_comments);
        Intent comments = AppRun.follow(FilesMessageListActivity.class).getIntent();
        // Compares all four extras in one list; the false default for IsFolder makes a missing
        // extra fail the check.
        assertEquals(List.of("Trips", user, trips, true), List.of(comments.getStringExtra("DisplayName"),
                comments.getStringExtra("Owner"), comments.getStringExtra("EntryId"), comments.getBooleanExtra("IsFolder", false)));
        drawer(main, R.id.main_drawer_upload_device_storage);
        Intent upload = AppRun.follow(ExternalFolderActivity.class).getIntent();
        assertEquals(ExternalFolderActivity.TYPE_UPLOAD, upload.getIntExtra("type", -1));
        // uploadFolder is a long extra, so the string id is parsed; the default 0 fails if it is
        // missing.
        assertEquals(Long.parseLong(trips), upload.getLongExtra("uploadFolder", 0));
        drawer(main, R.id.main_drawer_buy_storage);
        // For these three entries it is enough that follow finds a started screen of that class.
        AppRun.follow(InAppBillingActivity.class);
        drawer(main, R.id.main_drawer_console);
        AppRun.follow(ConsoleActivity.class);
        drawer(main, R.id.main_drawer_settings);
        AppRun.follow(SettingActivity.class);

        // The queue replaces the listing inside the main screen's fragment container rather than
        // starting an activity.
        drawer(main, R.id.main_drawer_download_queue);
        AppRun.waitFor("the download queue", () -> shown(main, DownloadQueueFragment.TAG));
        assertEquals(main.getString(R.string.queue_download_name), title(main));
        main.onBackPressed();
        AppRun.waitFor("the listing again", () -> shown(main, BrowseFragment.TAG));
        // Back restores the browse page together with the folder title it had.
        assertEquals("Trips", title(main));

        drawer(main, R.id.main_drawer_file_approval);
        // the applications' list, over the billing screen's progress dialog if its list is still loading
        AppRun.waitFor("the applications", () -> AppRun.dialog().getListView() != null);
        AlertDialog applications = AppRun.dialog();
        // The row text is the entry name, two spaces and the state, taken from the seeded
        // application.
        assertEquals("Trips  pending", applications.getListView().getAdapter().getItem(0));
        // Clicking row 0 with a null view is enough to open that application's members.
        applications.getListView().performItemClick(null, 0, 0);
        AppRun.waitFor("the members of the application", () -> shown(main, DPMShareMemberFragment.TAG));
        RecyclerView members = main.findViewById(R.id.rv_share_members);
        // One row: the single user in the seeded application's users array.
        AppRun.waitFor("bob among the members", () -> members.getChildCount() == 1);
        TextView applicant = main.findViewById(R.id.tv_applicant);
        // The applicant is shown by nickname, the part of the address before "@", which is why
        // startsWith(nickname + "@") is checked.
        AppRun.waitFor("the applicant's nickname", () -> user.startsWith(applicant.getText() + "@"));
        main.onBackPressed();
        AppRun.waitFor("the listing again", () -> shown(main, BrowseFragment.TAG));

        // This entry goes back to the root, whose only entry is Trips.
        drawer(main, R.id.main_drawer_mysyncfolder);
        waitForList(main, "Trips");
    }

    /** The download notification (DownloadService) opens the queue over the listing. */
    @Test
    public void downloadNotificationOpensTheQueue() throws Exception {
        String user = signUp("queue");
        // The account is set up in the app first; the notification builds a second main screen.
        AppRun.mainScreen(user);
        // Carries the extras a download notification puts in: from_notifi, and taskTAG naming the
        // queue page that should be opened.
        Intent notification = new Intent(ASUSWebstorage.applicationContext, BaseDrawerActivity.class)
                .putExtra("from_notifi", true).putExtra("taskTAG", DownloadQueueFragment.TAG);
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, notification).setup().get();
        AppRun.waitFor("the download queue", () -> shown(main, DownloadQueueFragment.TAG));
        main.onBackPressed();
        // Back from a queue opened this way still leads to the listing.
        AppRun.waitFor("the listing", () -> shown(main, BrowseFragment.TAG));
    }

    /**
     * A tap opens a document, a picture (among the folder's pictures) or a video by its kind, and
     * shows the menu of any other file; the entry menus start their screens with the extras those
     * read.
     */
    @Test
    public void entriesOpenByKindAndTheirMenusStartTheirScreens() throws Exception {
        String user = signUp("entries");
        String docs = create(cfg, sync, "Docs");
        // Each kind takes a different path on tap: jpg pictures, the mp4 video, the pdf document
        // and the mp3, which gets a menu; only the video's bytes are read back.
        String first = put(cfg, sync, "a.jpg", "picture a".getBytes());
        String second = put(cfg, sync, "b.jpg", "picture b".getBytes());
        String clip = put(cfg, sync, "clip.mp4", "video".getBytes());
        String report = put(cfg, sync, "report.pdf", "%PDF".getBytes());
        String song = put(cfg, sync, "song.mp3", "sound".getBytes());
        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Docs", "a.jpg", "b.jpg", "clip.mp4", "report.pdf", "song.mp3");

        // Tapping b.jpg fills the application's playList with the folder's pictures, a.jpg then
        // b.jpg, and sets playIdx to 1, the tapped one.
        row(main, "b.jpg").performClick();
        AppRun.follow(FilePreviewActivity.class);
        ASUSWebstorage app = (ASUSWebstorage) main.getApplication();
        assertEquals(List.of(first, second), List.of(app.playList.get(0).id, app.playList.get(1).id));
        assertEquals(1, app.playIdx);
        row(main, "report.pdf").performClick();
        // The PDF preview gets the file id in "fi.id".
        assertEquals(report, AppRun.follow(PDFPreviewActivity.class).getIntent().getStringExtra("fi.id"));
        row(main, "clip.mp4").performClick();
        String url = AppRun.follow(VideoPlayerActivity.class).getIntent().getDataString();
        // The video opens by a direct-download URL on the web relay that names the file's id in
        // the fi parameter.
        assertTrue(url, url.startsWith("https://" + main.apiConfig.getWebRelay() + "/webrelay/directdownload/") && url.contains("&fi=" + clip + "&"));
        // Reading that URL returns the uploaded bytes "video", so the address the player gets can
        // be downloaded.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("video", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        row(main, "song.mp3").performClick();
        // An mp3 tap shows the popup menu instead of opening the file, with its open entry hidden.
        assertEquals(false, ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.browse_entry_open).isVisible());
        // pick selects from the latest popup menu, the one the tap just opened.
        pick(R.id.browse_entry_versions);
        Intent versions = AppRun.follow(FileHistoryActivity.class).getIntent();
        // The versions page gets the file id and area 0.
        assertEquals(List.of(song, 0), List.of(versions.getStringExtra("fi.id"), versions.getIntExtra("area", -1)));
        entryMenu(main, "song.mp3", R.id.browse_entry_share);
        Intent share = AppRun.follow(ShareSettingActivity.class).getIntent();
        // parentId must be the MySyncFolder id; isFolder defaults to true, so a missing extra
        // fails.
        assertEquals(List.of(song, "song.mp3", sync, user, false), List.of(share.getStringExtra("entryId"),
                share.getStringExtra("displayName"), share.getStringExtra("parentId"), share.getStringExtra("owner_id"),
                share.getBooleanExtra("isFolder", true)));
        entryMenu(main, "song.mp3", R.id.browse_entry_download);
        Intent download = AppRun.follow(ExternalFolderActivity.class).getIntent();
        assertEquals(ExternalFolderActivity.TYPE_DOWNLOAD, download.getIntExtra("type", -1));
        // Here fi.id is a long extra, unlike the string one the versions page gets.
        assertEquals(Long.parseLong(song), download.getLongExtra("fi.id", 0));

        entryMenu(main, "Docs", R.id.browse_entry_comments);
        // A folder's menu hides the versions entry.
        assertEquals(false, ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.browse_entry_versions).isVisible());
        Intent comments = AppRun.follow(FilesMessageListActivity.class).getIntent();
        assertEquals(List.of(docs, true), List.of(comments.getStringExtra("EntryId"), comments.getBooleanExtra("IsFolder", false)));
    }

    /**
     * Delete (after its confirmation), move and copy (to the folder picked in the folder picker) change
     * the entries on the service, and the listing shows the change.
     */
    @Test
    public void deleteMoveAndCopyChangeTheService() throws Exception {
        String user = signUp("ops");
        // Archive/2023 and Trips/Rome give the picker folders to enter; the three text files are
        // the ones acted on.
        String archive = create(cfg, sync, "Archive");
        create(cfg, archive, "2023");
        String trips = create(cfg, sync, "Trips");
        create(cfg, trips, "Rome");
        put(cfg, sync, "copy.txt", "c".getBytes());
        put(cfg, sync, "move.txt", "m".getBytes());
        put(cfg, sync, "old.txt", "o".getBytes());
        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Archive", "Trips", "copy.txt", "move.txt", "old.txt");

        entryMenu(main, "old.txt", R.id.browse_entry_delete);
        // The confirmation names the file before anything is removed.
        assertTrue(AppRun.dialogMessage().contains("old.txt"));
        AppRun.confirm();
        waitForList(main, "Archive", "Trips", "copy.txt", "move.txt");
        // After the confirmation the file is gone both from the listing and from the service.
        assertEquals(List.of("Archive", "Trips", "copy.txt", "move.txt"), onServer(sync));

        entryMenu(main, "move.txt", R.id.browse_entry_move);
        // In the picker, Trips must list just Rome before the choice is confirmed.
        pickTarget(main, "Trips", "Rome");
        waitForList(main, "Archive", "Trips", "copy.txt");
        assertEquals(List.of("Rome", "move.txt"), onServer(trips));
        // Checks that the account setting photoUploadFolder holds -999 after the move.
        assertEquals(-999, AccSettingHelper.getSetting(main, user).photoUploadFolder);

        entryMenu(main, "copy.txt", R.id.browse_entry_copy);
        pickTarget(main, "Archive", "2023");
        // Polled on the service because the copy finishes asynchronously; onServer's checked
        // exceptions are rethrown as AssertionError to fit inside the lambda.
        AppRun.waitFor("the copy", () -> {
            try {
                return onServer(archive).equals(List.of("2023", "copy.txt"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A copy leaves the original, so copy.txt stays in the root listing.
        waitForList(main, "Archive", "Trips", "copy.txt");
    }

    /** In the folder picker that the main screen started: opens folder, waits for its listing, confirms, and hands the result back. */
    static void pickTarget(BaseDrawerActivity main, String folder, String... listing) {
        // The picker is the one the main screen started for a result.
        TargetFolderSelectActivity picker = AppRun.follow(TargetFolderSelectActivity.class);
        RecyclerView list = picker.findViewById(R.id.target_folder_list);
        // The row variant that takes a list and a text id finds the picker row named folder.
        row(list, R.id.tv_target_folder_name, folder).performClick();
        AppRun.waitFor("the picker in " + folder, () -> AppRun.names(list, R.id.tv_target_folder_name).equals(List.of(listing)));
        AppRun.click(picker, R.id.btn_select_confirm);
        // The confirm button must end the picker with its result set.
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // Robolectric does not deliver results by itself; receiveResult matches the picker's
        // intent to the request the main screen made and passes on the result code and intent.
        Shadows.shadowOf(main).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * The upload button: a file picked in the system's picker (a content address) and a note typed in
     * UploadNoteActivity are uploaded into the folder shown, byte for byte, and show in its listing
     * once uploaded, as does a deduplicated file uploaded while the queue covers the listing; a
     * recording starts UploadAudioActivity.
     */
    @Test
    public void uploadButtonUploadsIntoTheFolderShown() throws Exception {
        String user = signUp("upload");
        String trips = create(cfg, sync, "Trips");
        create(cfg, trips, "Rome");
        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Trips");
        row(main, "Trips").performClick();
        waitForList(main, "Rome");

        // 300,000 bytes in a repeating but uneven pattern, so a truncated or shuffled upload is
        // caught.
        byte[] data = new byte[300_000];
        for (int i = 0; i < data.length; i++) {
            // The byte is the low 8 bits of i*31 + i/256; e.g. i = 256 gives 7936 + 1 = 7937,
            // whose low byte is 1.
            data[i] = (byte) (i * 31 + i / 256);
        }
        // External storage must read as mounted before the Downloads folder is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File picked = new File(downloads, "scan.bin");
        Files.write(picked.toPath(), data);
        AppRun.click(main, R.id.btn_browse_upload);
        pick(R.id.browse_upload_device_file);
        // The device-file entry opens the system picker with ACTION_GET_CONTENT.
        Intent picker = AppRun.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The chosen file goes back as a content address from the app's FileProvider, as a system
        // picker would return it.
        Uri content = FileProvider.getUriForFile(main, "com.asuscloud.webstoragegov.fileProvider", picked);
        Shadows.shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(content));
        // Expects one file in Trips on the service and returns the service's entries for it.
        List<FileInfo> files = UploadRun.uploaded(cfg, trips, 1);
        assertEquals("scan.bin", files.get(0).getDisplay());
        // The bytes downloaded back must equal those written.
        assertArrayEquals(data, download(cfg, files.get(0).getId(), ""));
        waitForList(main, "Rome", "scan.bin");

        AppRun.click(main, R.id.btn_browse_upload);
        pick(R.id.browse_upload_note);
        UploadNoteActivity note = AppRun.follow(UploadNoteActivity.class);
        AppRun.type(note, R.id.note_content, "buy bread");
        AppRun.click(note, R.id.note_confirm);
        ShadowActivity shadow = Shadows.shadowOf(note);
        // The note page's result is handed to the main screen by hand, as with the folder picker.
        Shadows.shadowOf(main).receiveResult(note.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // The uploaded name is read from the EXTRA_OUTPUT path in the result, so the test does not
        // assume how notes are named.
        String name = new File(shadow.getResultIntent().getStringExtra(MediaStore.EXTRA_OUTPUT)).getName();
        files = UploadRun.uploaded(cfg, trips, 2);
        // Keeps only the note's entry out of the two files now in Trips.
        files.removeIf(f -> !f.getDisplay().equals(name));
        assertEquals("buy bread", new String(download(cfg, files.get(0).getId(), ""), StandardCharsets.UTF_8));
        // The note's name sorts before scan.bin in the listing, after the folder Rome.
        waitForList(main, "Rome", name, "scan.bin");

        // The same bytes again are deduplicated, and show on going back from the queue opened meanwhile.
        File copy = new File(downloads, "copy.bin");
        // copy.bin holds the same 300,000 bytes as scan.bin.
        Files.write(copy.toPath(), data);
        AppRun.click(main, R.id.btn_browse_upload);
        pick(R.id.browse_upload_device_file);
        Uri copied = FileProvider.getUriForFile(main, "com.asuscloud.webstoragegov.fileProvider", copy);
        Shadows.shadowOf(main).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent().setData(copied));
        // The queue is opened right after the file is chosen, so the upload finishes while the
        // listing is covered.
        drawer(main, R.id.main_drawer_download_queue);
        UploadRun.uploaded(cfg, trips, 3);
        AppRun.waitFor("the download queue", () -> shown(main, DownloadQueueFragment.TAG));
        main.onBackPressed();
        // copy.bin shows only after going back, placed between the note and scan.bin.
        waitForList(main, "Rome", name, "copy.bin", "scan.bin");

        AppRun.click(main, R.id.btn_browse_upload);
        pick(R.id.browse_upload_audio);
        // For a recording it is enough that UploadAudioActivity starts.
        AppRun.follow(UploadAudioActivity.class);
    }

    /**
     * A large folder comes page by page behind a "more" row; a token the service refuses is
     * renewed and the folder browsed again, also when a renewed one is refused later.
     */
    @Test
    public void pagesAndRenewsARefusedToken() throws Exception {
        String user = signUp("rules");
        String trips = create(cfg, sync, "Trips");
        // Five files at a page size of 2 give pages of 2, 2 and 1: a–b with "more", then a–d with
        // "more", then all five without it.
        for (String name : List.of("a.txt", "b.txt", "c.txt", "d.txt", "e.txt")) {
            put(cfg, trips, name, name.getBytes());
        }
        BaseDrawerActivity main = AppRun.mainScreen(user);
        waitForList(main, "Trips");
        String more = main.getString(R.string.main_browse_more);
        int pageSize = ASUSWebstorage.fbPageSize;
        // fbPageSize is a static shared by the whole app, so it is set here and restored in
        // finally even if a check fails.
        ASUSWebstorage.fbPageSize = 2;
        try {
            String refused = main.apiConfig.getToken();
            // Closing the app's current token on the service makes the next browse be refused.
            StandIn.get().cloud.close(refused);
            row(main, "Trips").performClick();
            waitForList(main, "a.txt", "b.txt", more);
            // The browse only gets through with a new token.
            assertNotEquals(refused, main.apiConfig.getToken());
            row(main, more).performClick();
            waitForList(main, "a.txt", "b.txt", "c.txt", "d.txt", more);
            row(main, more).performClick();
            waitForList(main, "a.txt", "b.txt", "c.txt", "d.txt", "e.txt");
        } finally {
            ASUSWebstorage.fbPageSize = pageSize;
        }

        // The renewed token is refused as well, so going back must renew again before the root
        // lists Trips.
        StandIn.get().cloud.close(main.apiConfig.getToken());
        main.onBackPressed();
        waitForList(main, "Trips");
    }

    /** Whether the page with this tag is the one shown. */
    static boolean shown(BaseDrawerActivity main, String tag) {
        // Only the fragment in the main container counts, and only while resumed, so a page being
        // replaced does not pass.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        return page != null && tag.equals(page.getTag()) && page.isResumed();
    }
}
