package com.zallenor.asuswebstorage.view.navigate;

import static org.junit.Assert.assertEquals;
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
import com.zallenor.asuswebstorage.view.PreviewRun;
import com.zallenor.asuswebstorage.view.common.PDFPreviewActivity;

import net.obmevia.aws.api.ApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The versions of a file, opened from the entry menu of the main screen's listing: listed, one of
 * them previewed and one downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHistoryActivityTest {

    @After
    public void tearDown() throws Exception {
        PreviewRun.freshInstall();
    }

    private static List<String> versions(RecyclerView list) {
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            versions.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_history_version)).getText().toString());
        }
        return versions;
    }

    /** Taps the row of a version and then the entry of the bottom sheet that has this text. */
    private static void pick(RecyclerView list, int row, int text) {
        list.getChildAt(row).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_fs_menu_list);
        String wanted = list.getContext().getString(text);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View entry = sheet.getChildAt(i);
            if (entry instanceof TextView && wanted.equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + wanted);
    }

    @Test
    public void versionsListedOnePreviewedOneDownloaded() throws Exception {
        PreviewRun run = new PreviewRun("versions");
        String id = run.put("plan.txt", "first draft".getBytes(StandardCharsets.UTF_8));
        run.put("plan.txt", "second draft, longer".getBytes(StandardCharsets.UTF_8));
        run.mainScreen("plan.txt");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        run.menu("plan.txt", R.id.browse_entry_versions);
        FileHistoryActivity history = AppRun.follow(FileHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_file_history);
        AppRun.waitFor("the versions", () -> list.getChildCount() == 2);
        assertEquals(List.of("Version 2", "Version 1"), versions(list));

        pick(list, 1, R.string.file_long_click_open);
        PDFPreviewActivity preview = AppRun.follow(PDFPreviewActivity.class);
        WebView page = preview.findViewById(R.id.wbv_pdf_view);
        AppRun.waitFor("the converted version", () -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        String file = URLDecoder.decode(url.substring(url.indexOf("?file=") + 6), "UTF-8");
        assertTrue(file, file.contains("&fi=" + id + "&") && file.contains("&ve=1&"));

        pick(list, 1, R.string.file_long_click_download_to);
        Intent save = Shadows.shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("plan.txt", save.getStringExtra(Intent.EXTRA_TITLE));
        Shadows.shadowOf(history).receiveResult(save, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aplan.txt")));
        ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        DownloadItem[] queued = new DownloadItem[1];
        AppRun.waitFor("the version in the download queue", () -> (queued[0] = DownloadQueueHelper.getDownloadQueueItemByFileId(app,
                cfg.userid, cfg.deviceId, Long.parseLong(id))) != null);
        assertEquals(1, queued[0].version);
        assertEquals(11, queued[0].size);
    }
}
