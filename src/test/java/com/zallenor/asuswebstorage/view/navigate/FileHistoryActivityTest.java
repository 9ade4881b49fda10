/*
 * Robolectric tests of the file versions page, opened from an entry menu of the main screen for an
 * account seeded on the StandIn cloud. A helper taps a version row and picks an entry of the
 * bottom sheet it opens by its text. One test lists two versions, previews the older one and
 * queues its download to a picked document. The other turns on the account's privacy features to
 * block a flagged file, and checks that a file whose history the service no longer has shows one
 * version from the listing.
 */
package com.zallenor.asuswebstorage.view.navigate;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.view.common.PDFPreviewActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.FileRemoveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.cloud.StandIn;

/**
 * The versions of a file, opened from the entry menu of the main screen's listing: listed, one of
 * them previewed and one downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHistoryActivityTest {

    /**
     * As a JUnit rule, AppRun.NewProcess wraps every test method in this class.
     */
    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /** Taps the row of a version and then the entry of the bottom sheet that has this text. */
    private static void pick(RecyclerView list, int row, int text) {
        list.getChildAt(row).performClick();
        // The entries are looked up in the sheet the row's tap just showed, the latest dialog.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_fs_menu_list);
        String wanted = list.getContext().getString(text);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View entry = sheet.getChildAt(i);
            // Entries are matched by their text, so the text must be the whole string resource.
            if (entry instanceof TextView && wanted.equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                return;
            }
        }
        // Fails with the wanted text when the sheet has no such entry.
        throw new AssertionError("no menu entry " + wanted);
    }

    @Test
    public void versionsListedOnePreviewedOneDownloaded() throws Exception {
        ApiConfig seeded = signIn("versions" + System.nanoTime() + "@example.com");
        // A second put of the same name makes version 2; the first put's id is the one the preview
        // and the queue must name.
        String id = put(seeded, mySyncFolder(seeded), "plan.txt", "first draft".getBytes(StandardCharsets.UTF_8));
        put(seeded, mySyncFolder(seeded), "plan.txt", "second draft, longer".getBytes(StandardCharsets.UTF_8));
        BaseDrawerActivity main = AppRun.mainScreen(seeded.userid);
        // Looked up only so that plan.txt is in the listing before its menu is opened.
        AppRun.row(main, "plan.txt");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the download goes ahead.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        AppRun.entryMenu(main, "plan.txt", R.id.browse_entry_versions);
        FileHistoryActivity history = AppRun.follow(FileHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_file_history);
        AppRun.waitFor("the versions", () -> list.getChildCount() == 2);
        // The newest version comes first, so row 1 is version 1.
        assertEquals(List.of("Version 2", "Version 1"), AppRun.names(list, R.id.tv_file_history_version));

        pick(list, 1, R.string.file_long_click_open);
        PDFPreviewActivity preview = AppRun.follow(PDFPreviewActivity.class);
        WebView page = preview.findViewById(R.id.wbv_pdf_view);
        AppRun.waitFor("the converted version", () -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        // The file address is the URL-decoded rest of the URL after "?file=", whose 6 characters
        // are skipped.
        String file = URLDecoder.decode(url.substring(url.indexOf("?file=") + 6), "UTF-8");
        // It must name this file's id and version 1.
        assertTrue(file, file.contains("&fi=" + id + "&") && file.contains("&ve=1&"));

        pick(list, 1, R.string.file_long_click_download_to);
        // Download-to asks for a save location with ACTION_CREATE_DOCUMENT, titled with the file
        // name.
        Intent save = Shadows.shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("plan.txt", save.getStringExtra(Intent.EXTRA_TITLE));
        Shadows.shadowOf(history).receiveResult(save, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aplan.txt")));
        ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        // A one-element array lets the lambda keep the item it found.
        DownloadItem[] queued = new DownloadItem[1];
        AppRun.waitFor("the version in the download queue", () -> (queued[0] = DownloadQueueHelper.getDownloadQueueItemByFileId(app,
                cfg.userid, cfg.deviceId, Long.parseLong(id))) != null);
        assertEquals(1, queued[0].version);
        // 11 is the byte length of "first draft", the content of version 1.
        assertEquals(11, queued[0].size);
    }

    @Test
    public void privacyRiskBlocksTheDownloadAndAPurgedHistoryShowsOneVersion() throws Exception {
        ApiConfig seeded = signIn("rules" + System.nanoTime() + "@example.com");
        put(seeded, mySyncFolder(seeded), "salaries.txt", "names and salaries".getBytes(StandardCharsets.UTF_8));
        String old = put(seeded, mySyncFolder(seeded), "old.txt", "long ago".getBytes(StandardCharsets.UTF_8));
        // The three features turn on, for this account, the privacy filter with its risk alarm and
        // the blocking of risky downloads.
        StandIn.setFeature(seeded.userid, "PersonalPrivacyFilter", "1");
        StandIn.setFeature(seeded.userid, "PersonalPrivacyFilter.EnableRiskAlarm", "1");
        StandIn.setFeature(seeded.userid, "PersonalPrivacyFilter.BlockRiskDownload", "1");
        BaseDrawerActivity main = AppRun.mainScreen(seeded.userid);
        AppRun.row(main, "old.txt");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // A file that a listing flags as holding sensitive personal data: neither downloaded nor opened.
        AppRun.entryMenu(main, "salaries.txt", R.id.browse_entry_versions);
        // The versions intent is captured instead of followed, so fi.privacyrisk can be added
        // before the page is built.
        Intent[] versions = new Intent[1];
        AppRun.waitFor("the versions page", () -> (versions[0] = AppRun.nextStarted()) != null);
        versions[0].putExtra("fi.privacyrisk", true);
        FileHistoryActivity flagged = Robolectric.buildActivity(FileHistoryActivity.class, versions[0]).setup().get();
        RecyclerView list = flagged.findViewById(R.id.rv_file_history);
        // The flagged file has one version.
        AppRun.waitFor("the versions", () -> list.getChildCount() == 1);
        pick(list, 0, R.string.file_long_click_download_to);
        // Download-to shows the sensitive-data message instead of asking for a location.
        assertEquals(flagged.getString(R.string.omniprotect_a_sensitive_nodownload), AppRun.dialogMessage());
        AppRun.dialog().dismiss();
        list.getChildAt(0).findViewById(R.id.btn_file_history_view).performClick();
        // The view button shows the same message.
        assertEquals(flagged.getString(R.string.omniprotect_a_sensitive_nodownload), AppRun.dialogMessage());
        // No screen was started by either action.
        assertNull(AppRun.nextStarted());

        // A file whose history the service no longer has (219): its one version, from the listing.
        new FileRemoveHelper(old, false).process(seeded);
        new FileRemoveHelper(old, false).process(seeded);
        AppRun.entryMenu(main, "old.txt", R.id.browse_entry_versions);
        FileHistoryActivity expired = AppRun.follow(FileHistoryActivity.class);
        RecyclerView one = expired.findViewById(R.id.rv_file_history);
        AppRun.waitFor("the version", () -> one.getChildCount() == 1);
        // The single version comes from the listing, shown as Version 1.
        assertEquals(List.of("Version 1"), AppRun.names(one, R.id.tv_file_history_version));
        String uploaded = DateUtility.LongTimeConvertToDateString(DateUtility.DATE_AND_TIME_DASH,
                Long.parseLong(expired.getIntent().getStringExtra("createTime")));
        String detail = ((TextView) one.getChildAt(0).findViewById(R.id.tv_file_history_detail)).getText().toString();
        // The version's detail begins with the createTime extra, formatted as date and time.
        assertTrue(detail, detail.startsWith(uploaded));
    }
}
